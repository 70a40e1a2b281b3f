package com.activity.defense;

/** Opened by PushService for a face push (IT_DEV_ID, IT_DATA_KEY). */
public class MaFaceDialogActivity extends MaBaseActivity {
}
