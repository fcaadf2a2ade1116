/*
 * Main game activity that, after the Unity activity's own creation, keeps itself in a static field
 * for other code.
 */
package com.fensaria;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class ArkMainActivity extends UnityPlayerActivity
{
	public static ArkMainActivity mActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
	}
}
