package com.lorrerel.profinanceapi.utils.crypto;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.Metadata;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.core.managers.logger.Logger;
import com.lorrerel.profinanceapi.utils.encoding.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0012\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\t\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J \u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u00062\b\u0010\b\u001a\u0004\u0018\u00010\u00062\u0006\u0010\t\u001a\u00020\nR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b"},
   d2 = {"Lcom/lorrerel/profinanceapi/utils/crypto/CryptoHelper;", "", "()V", "iv", "", "encryptPassword", "", "password", "checkPassword", "id", "", "ProfinanceApi_release"}
)
public final class CryptoHelper {
   public static final CryptoHelper instance = new CryptoHelper();
   private static final byte[] iv = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};

   private CryptoHelper() {
   }

   public final String encryptPassword(String password, String checkPassword, long id) {
      Intrinsics.checkParameterIsNotNull(password, "password");
      if(checkPassword == null) {
         return "";
      } else if(id == 1L) {
         byte[] keyBytes = checkPassword.getBytes(Charsets.UTF_8);
         Intrinsics.checkExpressionValueIsNotNull(keyBytes, "(this as java.lang.String).getBytes(charset)");
         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

         try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            Intrinsics.checkExpressionValueIsNotNull(cipher, "Cipher.getInstance(\"AES/CBC/PKCS5Padding\")");
            AlgorithmParameterSpec ivParameterSpec = (AlgorithmParameterSpec)(new IvParameterSpec(iv));
            cipher.init(1, (Key)secretKey, ivParameterSpec);
            byte[] passwordBytes = password.getBytes(Charsets.UTF_8);
            Intrinsics.checkExpressionValueIsNotNull(passwordBytes, "(this as java.lang.String).getBytes(charset)");
            byte[] encryptedText = cipher.doFinal(passwordBytes);
            String encoded = Base64.encode(encryptedText);
            Intrinsics.checkExpressionValueIsNotNull(encoded, "Base64.encode(encrypted)");
            return encoded;
         } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            Logger logger = AppServices.ServerApi.getLogManager();
            String name = CryptoHelper.class.getName();
            Intrinsics.checkExpressionValueIsNotNull(name, "CryptoHelper::class.java.name");
            logger.logError(name, (Exception)e);
            return "";
         }
      } else if(id == 0L) {
         return LegacyCipher.instance.encrypt(password, checkPassword);
      } else {
         return password;
      }
   }
}
