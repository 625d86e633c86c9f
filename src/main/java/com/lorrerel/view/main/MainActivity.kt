package com.lorrerel.view.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorrerel.brazil.R

/** The main screen after sign-in, in its plainest form: its pages go into main_container, and on tablets detail_container. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
