/*
 * Hands out increasing ids from one atomic counter shared by all callers and threads.
 */
package com.lorrerel.profinanceapi.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounter {
   private static AtomicInteger counter = new AtomicInteger();

   public static int nextId() {
      return Math.abs(counter.incrementAndGet());
   }
}
