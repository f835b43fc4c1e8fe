package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for Firebase's Unity messaging Activity: a plain Unity player Activity.
 */
public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
