/*
 * Tests the profile editing activity against the server rule, opened as the dashboard menu opens
 * it. Setup signs in the demo user, writing the fields that log-in keeps into AppSharedPref, gives
 * the user an address, opens the screen and waits until the email loaded from the server appears.
 * Each test then works one part of the screen, such as the gender and birth date pickers, saving,
 * picking and cropping a picture, or the name and PIN dialogs, and checks the result on the user
 * object in the rule's store. Replies are awaited with the rule's static await, which returns
 * whether the condition held.
 */
package com.solmelor.onlinerwallet;

import static com.solmelor.stub.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solmelor.fragments.ChangeInfoDialogFragment;
import com.solmelor.fragments.ChangePinDialogFragment;
import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;
import com.solmelor.utils.AppSharedPref;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The profile screen as the dashboard's menu opens it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileNewActivityTest {

    /**
     * A new rule, and so a new store, for each test method.
     */
    @Rule
    public final StubServerRule backend = new StubServerRule();

    private Store.User user;
    private EditProfileNewActivity activity;

    /**
     * A session of the demo user, as log-in stores it.
     */
    static Store.User signIn(StubServerRule backend) {
        Store.User user = backend.store().findUser(Store.DEMO_NUMBER);
        AppSharedPref pref = AppSharedPref.getInstance();
        // The session key comes first; the other fields copy the store user so the screen and the
        // server agree on who is signed in.
        pref.setAuthKey(backend.store().openSession(user));
        pref.setIsLogin(true);
        pref.setNumber(user.number);
        pref.setPin(user.pin);
        pref.setUserName(user.name);
        // The currency list is the user's balance keys, in the order the keySet gives them.
        pref.setCurrencies(new ArrayList<>(user.balances.keySet()));
        pref.setCurrencyCode(user.currencyCode);
        return user;
    }

    @Before
    public void openProfile() throws Exception {
        user = signIn(backend);
        // Set on the store user before the screen opens, so the loaded profile must show it.
        user.address = "1 Silom Road";
        activity = Robolectric.buildActivity(EditProfileNewActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        // The email text matching marks the profile load as finished; await returns a boolean
        // here, so it is asserted.
        assertTrue(await(() -> text(R.id.etEmail).equals(user.email)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsEditsAndSavesTheProfile() throws Exception {
        assertEquals("1 Silom Road", text(R.id.etAddress));
        assertEquals(Store.DEMO_NUMBER, text(R.id.tvMobileNumber));
        ((EditText) activity.findViewById(R.id.etAddress)).setText("9 Sathorn Road");
        activity.onClickGender(null);
        AlertDialog gender = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Position 1 picks the second gender, and the positive button confirms it; the label then
        // shows female1043.
        gender.getListView().performItemClick(null, 1, 1);
        gender.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.female1043), text(R.id.tvGender));
        ((TextView) activity.findViewById(R.id.tvBirthDate)).setText("2999-01-01");
        // A birth date in the future is refused with a toast, and the screen stays open.
        activity.buttonUpdateProfile(null);
        assertEquals("Birthdate must be less than current date", ShadowToast.getTextOfLatestToast());
        activity.onClickBirthDate(activity.findViewById(R.id.tvBirthDate));
        DatePickerDialog birthDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so (1990, 2, 5) is shown as 1990-03-05.
        birthDate.updateDate(1990, 2, 5);
        birthDate.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-03-05", text(R.id.tvBirthDate));
        ((EditText) activity.findViewById(R.id.etEmail)).setText("new@mail.example");
        activity.buttonUpdateProfile(null);
        // The screen finishes once the save reply has arrived, so the store fields can be compared
        // after this.
        assertTrue(await(activity::isFinishing));
        assertEquals("9 Sathorn Road", user.address);
        // The saved gender is the plain value "Female", not the label resource text.
        assertEquals("Female", user.gender);
        assertEquals("1990-03-05", user.dob);
        assertEquals("new@mail.example", user.email);
        // The saved address is also written to preferences.
        assertEquals("9 Sathorn Road", AppSharedPref.getInstance().getUserAddress());
    }

    @Test
    public void savingWithNoGenderChosenSendsNone() throws Exception {
        // With no gender chosen, the label still shows gender1041, and saving sends an empty
        // string.
        assertEquals(activity.getString(R.string.gender1041), text(R.id.tvGender));
        activity.buttonUpdateProfile(null);
        assertTrue(await(activity::isFinishing));
        assertEquals("", user.gender);
    }

    @Test
    public void picksCropsAndUploadsAPicture() throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300 by 200 PNG in the cache directory stands in for the gallery's picture.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With storage permission granted, the click starts the gallery picker rather than a
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onClickGalleryImage();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returning the picked file's URI makes the activity start the cropper next.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper's own layout is reached through the content view; clicking its second child
        // finishes the crop.
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        Uri cropped = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri();
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
        // The crop comes back square, 200 by 200, the short side of the 300 by 200 picture.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // The cropper's result is handed back to the profile screen, which then uploads the
        // picture.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload is done once the store user's image is no longer empty.
        assertTrue(await(() -> !user.image.isEmpty()));
    }

    private View dialog(String tag) {
        // Idling commits the dialog fragment's transaction, so the tag lookup finds it with its
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void changesTheName() throws Exception {
        activity.onClickEditProfileInfo(null);
        View view = dialog(ChangeInfoDialogFragment.TAG);
        ((EditText) view.findViewById(R.id.etName)).setText("Somchai Demo");
        view.findViewById(R.id.btnSave).performClick();
        assertTrue(await(() -> text(R.id.tvProfleName).equals("Somchai Demo")));
        assertEquals("Somchai Demo", user.name);
    }

    /**
     * Both strings must have at least six characters; each field gets one character, and substring
     * throws on a shorter string.
     */
    private void enterPins(View view, String existing, String next) {
        int[] existingFields = {R.id.etExistingPinOne, R.id.etExistingPinTwo, R.id.etExistingPinThree,
                R.id.etExistingPinFour, R.id.etExistingPinFive, R.id.etExistingPinSix};
        int[] newFields = {R.id.etNewPinOne, R.id.etNewPinTwo, R.id.etNewPinThree, R.id.etNewPinFour,
                R.id.etNewPinFive, R.id.etNewPinSix};
        for (int i = 0; i < 6; i++) {
            ((EditText) view.findViewById(existingFields[i])).setText(existing.substring(i, i + 1));
            ((EditText) view.findViewById(newFields[i])).setText(next.substring(i, i + 1));
        }
        view.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void changesThePinOnlyFromTheCurrentOneToAnother() throws Exception {
        activity.onClickChangePin(null);
        View view = dialog(ChangePinDialogFragment.TAG);
        enterPins(view, "999999", "654321");
        // A wrong current PIN puts the pevpc1191 error on the sixth current-PIN field.
        assertEquals(activity.getString(R.string.pevpc1191), ((EditText) view.findViewById(R.id.etExistingPinSix)).getError().toString());
        enterPins(view, Store.DEMO_PIN, Store.DEMO_PIN);
        // A new PIN equal to the current one puts an error on the sixth new-PIN field and is not
        // saved.
        assertEquals(activity.getString(R.string.please_enter_new_pin), ((EditText) view.findViewById(R.id.etNewPinSix)).getError().toString());
        enterPins(view, Store.DEMO_PIN, "654321");
        assertTrue(await(() -> user.pin.equals("654321")));

        // The new PIN is the current one from now on.
        activity.onClickChangePin(null);
        View again = dialog(ChangePinDialogFragment.TAG);
        // The second change must use 654321 as the current PIN, which shows the first change took
        // effect on the server.
        enterPins(again, "654321", "112233");
        assertTrue(await(() -> user.pin.equals("112233")));
    }
}
