/*
 * Checks that TransactionActivity lists the signed-in user's transactions and exports them as a
 * PDF shared through a file provider. The test seeds two transactions in the store and waits for
 * the list adapter. It then grants storage permission, selects the PDF menu item and checks the
 * share intent. Finally it reads the written file back with PdfReader to find each entry's text
 * and amount.
 */
package com.solmelor.onlinerwallet;

import static com.solmelor.onlinerwallet.EditProfileNewActivityTest.signIn;
import static com.solmelor.stub.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.solmelor.stub.Store;
import com.solmelor.stub.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The transaction history and its PDF export, started with the intent the dashboard's menu builds.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {

    @Rule
    public final StubServerRule backend = new StubServerRule();

    /**
     * Builds one transaction as an ordered map with the keys dated, text, currency and amount, and
     * appends it to the user's list in the store.
     */
    private static void addTransaction(Store.User user, long dated, String text, String currency, double amount) {
        Map<String, Object> transaction = new LinkedHashMap<>();
        transaction.put("dated", dated);
        transaction.put("text", text);
        transaction.put("currency", currency);
        transaction.put("amount", amount);
        user.transactions.add(transaction);
    }

    @Test
    public void listsTransactionsAndExportsThemAsAPdf() throws Exception {
        // The transactions are added after signIn, on the user it returns, so they belong to the
        // session the activity uses.
        Store.User user = signIn(backend);
        addTransaction(user, 1700000000000L, "Top up (2c2p)", "THB", 100.0);
        addTransaction(user, 1710000000000L, "Coffee House", "USD", 4.5);
        final TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransactionActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter appears only once the history has loaded; the two seeded entries must give a
        // count of 2.
        assertTrue(await(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getItemCount());

        // Storage permission is granted before the menu action so that the export runs with it
        // held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pdf));
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.solmelor.onlinerwallet.provider", pdf.getAuthority());
        // The shared URI's path differs from where the file lies on disk; the test reads the file
        // directly from SolmeLor/ under the files directory.
        assertEquals("/transactions/TransactionHistory.pdf", pdf.getPath());
        PdfReader reader = new PdfReader(new File(activity.getFilesDir(), "SolmeLor/TransactionHistory.pdf").getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        // Each amount prints as the currency, a space, then the double, so 100.0 in THB reads "THB
        // 100.0".
        assertTrue(text, text.contains("Top up (2c2p)") && text.contains("THB 100.0"));
        assertTrue(text, text.contains("Coffee House") && text.contains("USD 4.5"));
    }
}
