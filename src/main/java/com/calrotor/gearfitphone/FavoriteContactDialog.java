/*
 * Lists the favorite contacts held in the service's mListFavoriteContact and opens a CallDialog
 * for the one the user taps. A null or empty list shows a multi-line "No favorites" label instead
 * and leaves mListBox null, which makes updateListBox return early. Item ids are list indices, so
 * the tap handler fetches the contact with get(itemId).
 */
package com.calrotor.gearfitphone;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;

import java.util.List;

public class FavoriteContactDialog extends ScupDialog {

    private final List<ContactInfo> mListContact;

    private final GearFitPhoneService mService;

    public FavoriteContactDialog(final Context context, GearFitPhoneService service) {
        super(context);
        mService = service;
        mListContact = mService.mListFavoriteContact;
    }

    private ScupListBox mListBox;

    private CallDialog mCallDialog;

    @Override
    protected void onCreate() {
        super.onCreate();
        if (mListContact == null || mListContact.size() == 0) {
            ScupLabel noContactlabel = new ScupLabel(this);
            noContactlabel.setWidth(-1);
            noContactlabel.setHeight(-1);
            noContactlabel.setAlignment(240);
            noContactlabel.setSingleLineModeEnabled(false);
            noContactlabel.setText("No favorites");
            noContactlabel.show();
        }
        else { // (mListContact.size() > 0)
            mListBox = new ScupListBox(this);
            mListBox.setWidth(-1);
            mListBox.setHeight(-1);
            mListBox.setMargin(2, 0, 0, 0);
            mListBox.setItemMainTextSize(8);
            mListBox.setItemSubTextSize(7);
            mListBox.show();

            mListBox.setItemClickListener(new ScupListBox.ItemClickListener() {

                @Override
                public void onClick(ScupListBox listBox, int itemId, int itemGroup,
                        boolean isButtonTouched) {
                    // A CallDialog still open from an earlier tap (positive id) is finished before
                    // the new one replaces it in mCallDialog.
                    if (mCallDialog != null && mCallDialog.getId() > 0) {
                        mCallDialog.finish();
                        mCallDialog = null;
                    }
                    mCallDialog = new CallDialog(getContext(), mService, mListContact.get(itemId));
                }
            });

            updateListBox();
        }
    }

    private void updateListBox() {
        if (mListBox == null || mService == null || mListContact == null) {
            return;
        }
        long t = System.currentTimeMillis();
        mListBox.removeItemAll();
        int index;
        int count = 0;
        for (index = 0; index < mListContact.size(); index++) {
            ContactInfo ci = mListContact.get(index);
            mListBox.addItem(index, ci.getName());
            mListBox.setItemSubText(index, ci.getNumber());
            // Limit no. of favorites 
            if (++count > 50) {
                // count is raised after the item is added, so the break comes after the 51st
                // favorite and the list shows at most 51 entries.
                Log.d("a.tester", "No. of favorite contacts > 50");
                break;
            }
        }
        // Logs how many milliseconds filling the list took.
        Log.d("a.tester", "Query time : " + (System.currentTimeMillis() - t) );
        update();

    }
}
