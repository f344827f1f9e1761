/*
 * Shows an IptvProviderFragment in the activity's fragment container when the activity is created.
 */
package com.telvovia.stbemu.gui.masters;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.lannoren.R;

public class SelectIptvProviderActivity extends AppCompatActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.select_iptv_provider_activity_layout);
    // Create the fragment
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, new IptvProviderFragment());
    // Because the transaction is on the back stack, the first Back press pops it and empties the
    // container before the activity itself finishes.
    transaction.addToBackStack(null);
    transaction.commit();
  }
}
