/*
 * Reads the "factor" extra as a package name, opens its market details page with a view intent,
 * then finishes at once.
 */
package co.o.gegz.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String factor = getIntent().getStringExtra("factor");
		// With no extra, factor is null and the URI ends in "id=null".
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + factor)));
		finish();
	}
}
