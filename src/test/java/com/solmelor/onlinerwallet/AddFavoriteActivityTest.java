/*
 * Checks the add-favourite screen's validation and save. signIn opens a session on the rule's stub
 * backend, then the activity is built from a plain intent. It is submitted once with an empty name
 * and number and a malformed e-mail, then again with all three valid, and the saved contact is
 * read back from the user record on the server.
 */
package com.solmelor.onlinerwallet;

import static com.solmelor.onlinerwallet.EditProfileNewActivityTest.signIn;
import static com.solmelor.stub.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding a favourite contact, started with the intent the dashboard's menu builds.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFavoriteActivityTest {

    /**
     * JUnit runs the rule around each test, so every test gets its own backend and store.
     */
    @Rule
    public final StubServerRule backend = new StubServerRule();

    @Test
    public void addsAContactOnlyWithNameNumberAndAValidEmail() throws Exception {
        // The returned record is the server's own user, so contacts saved through the app show up
        // in it.
        Store.User user = signIn(backend);
        AddFavoriteActivity activity = Robolectric.buildActivity(AddFavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFavoriteActivity.class)).setup().get();
        activity.etEmail.setText("not-an-email");
        // The click handler is called directly, so no view is passed.
        activity.onClickAddFavorite(null);
        assertNotNull(activity.etName.getError());
        assertNotNull(activity.etNumber.getError());
        // All three fields are marked at once, so validation does not stop at the first bad field.
        assertNotNull(activity.etEmail.getError());
        activity.etName.setText("Mali");
        activity.etNumber.setText("+66811112222");
        activity.etEmail.setText("mali@mail.example");
        activity.onClickAddFavorite(null);
        // Polls until the activity finishes after the server's reply; the save is read only after
        // that.
        assertTrue(await(activity::isFinishing));
        assertEquals("Mali", user.favouriteContacts.get(0).get("name"));
        assertEquals("+66811112222", user.favouriteContacts.get(0).get("number"));
        assertEquals("mali@mail.example", user.favouriteContacts.get(0).get("email"));
    }
}
