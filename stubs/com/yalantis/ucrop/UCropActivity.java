// Stand-in for uCrop's UCropActivity (the image editor): it edits nothing and answers RESULT_OK
// with the image it got (extra com.yalantis.ucrop.InputUri) as the edited one
// (com.yalantis.ucrop.OutputUri).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra("com.yalantis.ucrop.InputUri");
        setResult(RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", input));
        finish();
    }
}
