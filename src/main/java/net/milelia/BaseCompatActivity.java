/*
 * An AppCompatActivity that adds nothing, so subclasses get its behaviour unchanged.
 */
package net.milelia;

import android.support.v7.app.AppCompatActivity;

public class BaseCompatActivity extends AppCompatActivity {
}
