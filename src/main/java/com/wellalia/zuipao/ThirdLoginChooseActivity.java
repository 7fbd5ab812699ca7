/*
 * Shows the third-party login choice layout, with no behavior of its own.
 */
package com.wellalia.zuipao;

import android.os.Bundle;

public class ThirdLoginChooseActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_third_login_choose);
    }
}
