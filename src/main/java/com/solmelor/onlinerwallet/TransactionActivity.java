/*
 * Shows the user's transaction history in a list and can export it as a PDF table to share. On
 * creation it shows a progress dialog and sends a GET request carrying the stored auth key. The
 * network layer answers through onResponseReceive or onError, passing back the request tag. A
 * successful reply fills both the adapter and mTransactionList, which the PDF menu action later
 * reads. The PDF path checks storage permission, creates the target file in app-internal storage,
 * builds the table on a background thread and shares the file through a FileProvider URI.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.TransactionAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.TransactionModel;
import com.solmelor.models.TransactionPojo;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An activity to show the transaction history in tabular format
 */
public class TransactionActivity extends AppCompatActivity implements INetworkListener {
    /**
     * Log tag used by the static email helpers as well as the instance methods.
     */
    private static String TAG = "TransactionActivity";
    Context context;
    AppSharedPref pref;
    private TextView emptyView;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    /**
     * Copy of the transactions from the last successful reply. The PDF menu item and the
     * permission callback both read it, so until a reply arrives it is empty and the PDF action
     * does nothing.
     */
    private ArrayList<TransactionModel> mTransactionList = new ArrayList<>();

    /**
     * Sent with the transaction request and compared with equals in both callbacks, so this
     * request's replies can be told apart from others handled by the same listener.
     */
    private static final Object TAG_TRANSACTIONS = "transactions";

    /**
     * Add the image to the pdf document
     *
     * @param document Document of pdf
     * @param data     Image data
     */
    private static void addImage(Document document, byte[] data) {
        Image logo = null;
        try {
            // Image.getInstance parses the raw bytes as an image format that iText recognises; any
            // failure here is only printed.
            logo = Image.getInstance(data);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            document.add(logo);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add the table to the pdf with data
     *
     * @param subCatPart Documents of pdf
     * @throws BadElementException
     * @throws DocumentException
     */
    private static void createTable(Document subCatPart, ArrayList<TransactionModel> transactionList)
            throws BadElementException, DocumentException {
        // Three columns, one per header cell below. Cells fill the table row by row, so each
        // transaction must add exactly three cells or every later row shifts across the columns.
        PdfPTable table = new PdfPTable(3);

        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
        PdfPCell c1 = new PdfPCell(new Phrase("Date", font));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);


        c1 = new PdfPCell(new Phrase("Type", font));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);

        c1 = new PdfPCell(new Phrase("Amount", font));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);

        // Marks the first row as a header so iText repeats it at the top of each page when the
        // table runs over several pages.
        table.setHeaderRows(1);

        for (TransactionModel transactionModel : transactionList) {
            // Each row holds the formatted date, the transaction text in the Type column, and the
            // currency and amount joined by a space; for example, currency USD and amount 12.50
            // give "USD 12.50".
            table.addCell(getCell(Utils.getDateTime(transactionModel.getDated())));
            table.addCell(getCell(transactionModel.getText()));
            table.addCell(getCell(transactionModel.getCurrency() + " " + transactionModel.getAmount()));
        }

        // The table is added to the document only after every row is in place.
        subCatPart.add(table);

    }

    /**
     * Get the cell of the table
     *
     * @param text text to add
     * @return phraseCell
     */
    private static PdfPCell getCell(String text) {
        // Body cells use the default Phrase font, unlike the bold 18-point header, and are centred
        // the same way.
        PdfPCell phraseCell = new PdfPCell(new Phrase(text));
        phraseCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return phraseCell;
    }

    /**
     * Send an email with attachments, letting the user pick an email client when there is no default one
     */
    public static void sendEmail(final Context p_context, final String p_subject, final String p_body,
                                 final ArrayList<String> p_attachments) {
        try {
            final PackageManager pm = p_context.getPackageManager();

            // First asks which activities can handle a mailto SENDTO intent, which usually
            // resolves only to mail clients.
            Intent l_intent = new Intent(Intent.ACTION_SENDTO);
            l_intent.setData(Uri.parse("mailto:user@mail.example"));

            List<ResolveInfo> applications = pm.queryIntentActivities(l_intent, 0);

            // If nothing resolves, it queries again for any activity that accepts a message/rfc822
            // SEND_MULTIPLE intent.
            if (applications == null || applications.size() == 0) {
                l_intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                l_intent.setType("message/rfc822");

                applications = pm.queryIntentActivities(l_intent, 0);
            }

            final List<ResolveInfo> finalApplications = applications;
            if (finalApplications != null) {
                ResolveInfo fallback = null;

                // A single candidate is used directly. Otherwise the last one flagged isDefault
                // wins, and if none is flagged, the user picks one from a dialog.
                if (finalApplications.size() == 1) {
                    fallback = finalApplications.get(0);
                } else {
                    for (final ResolveInfo info : finalApplications) {
                        if (true == info.isDefault)
                            fallback = info;
                    }
                }

                if (fallback != null) {
                    sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, p_attachments, fallback);
                } else {
                    final String[] emailApps = new String[finalApplications.size()];

                    // Labels are built in list order, so the index clicked in the dialog maps back
                    // to the same ResolveInfo in finalApplications.
                    for (int i = 0; i < finalApplications.size(); ++i)
                        emailApps[i] = finalApplications.get(i).activityInfo.applicationInfo.loadLabel(pm).toString();

                    final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(p_context);

                    dlgBuilder.setTitle("Select Email Client");
                    dlgBuilder.setItems(emailApps, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface p_dialog, int p_itemIndex) {
                            sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, p_attachments,
                                    finalApplications.get(p_itemIndex));
                        }
                    });

                    dlgBuilder.create().show();
                }
            } else {
                // If the query returned null, passing null makes the helper open the system
                // chooser instead of targeting one app.
                sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, p_attachments, null);
            }
        } catch (Exception ex) {
            // Every exception is logged and swallowed, so the caller gets no sign of failure.
            Log.e(TAG, "Can't send phoneNumber", ex);
        }
    }

    static void sendEmailUsingSelectedEmailApp(final Context p_context, final String p_subject, final String p_body,
                                               final ArrayList<String> p_attachments,
                                               final ResolveInfo p_selectedEmailApp) {
        try {
            // Always builds a SEND_MULTIPLE intent, whichever query produced the chosen app.
            final Intent l_intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

            l_intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
            // A null subject or body becomes an empty string.
            l_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, (p_subject == null ? "" : p_subject));
            l_intent.putExtra(android.content.Intent.EXTRA_TEXT, (p_body == null ? "" : p_body));

            // Each path becomes a file URI; the stream extra is set only when there is at least
            // one attachment.
            if (p_attachments != null && p_attachments.size() > 0) {
                final ArrayList<Uri> attachments = new ArrayList<>();
                for (final String fileName : p_attachments)
                    attachments.add(Uri.fromFile(new File(fileName)));

                l_intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, attachments);
            }

            if (p_selectedEmailApp != null) {
                Log.d(TAG, "Sending phoneNumber using " + p_selectedEmailApp);

                // Targets the chosen activity by package and class name, so no chooser appears.
                l_intent.setComponent(new ComponentName(p_selectedEmailApp.activityInfo.packageName,
                        p_selectedEmailApp.activityInfo.name));

                p_context.startActivity(l_intent);
            } else {
                // With no app selected, the system chooser is shown, titled with a string
                // resource.
                p_context.startActivity(Intent.createChooser(l_intent,
                        p_context.getResources().getString(R.string.sea1777)));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error sending phoneNumber", ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        // Shared preferences singleton; it supplies the auth key and is updated on a 401 reply.
        pref = AppSharedPref.getInstance();

        // setup progress dialog
        progressDialog = new ProgressDialog(TransactionActivity.this, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        // setup text view
        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText(getResources().getString(R.string.no_history1038));

        // setup recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.hasFixedSize();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Vertical, non-reversed list of transactions.
        recyclerView.setLayoutManager(mLayoutManager);

        ((TextView) findViewById(R.id.tvDate)).setText(getResources().getString(R.string.date));
        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.type));
        ((TextView) findViewById(R.id.tvAmount)).setText(getResources().getString(R.string.amount));

        /* call APi for get transaction request */
        apiCallForGetTransactions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_transaction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_pdf:
                // The PDF is built only after a reply has filled the list. Before that, or when
                // the history is empty, the item does nothing.
                if (mTransactionList.size() > 0) {
                    initializePdfDocument(mTransactionList);
                }
                break;
            case android.R.id.home:
                // The up arrow simply closes this screen.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Call API for get transactions with parameters
     */
    void apiCallForGetTransactions() {
        // Only shows the dialog when it is not already visible, so a repeated call does not stack
        // dialogs.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        RestNetworkRequestHandler obj = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> params = new HashMap<>();
        // The stored auth key is the only request parameter.
        params.put("auth_key", pref.getAuthKey());
        Log.e("DEBUG", "Requested");
        // The tag and class passed here come back through the callbacks, where the reply is cast
        // to TransactionPojo.
        obj.getRequestApi("https://apps.wallet.example/api/transaction", params, TAG_TRANSACTIONS, null,
                TransactionPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object extra) {
        try {
            // The dialog is dismissed before the tag check, so any reply ends the loading state.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (tag.equals(TAG_TRANSACTIONS)) {
                TransactionPojo response = (TransactionPojo) baseModel;
                // The empty view is hidden first and shown again only when the reply has zero
                // transactions; the adapter is set either way.
                emptyView.setVisibility(View.GONE);
                if (response.getTransaction().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Clear then addAll keeps the same list object and drops rows left from an earlier
                // reply.
                mTransactionList.clear();
                mTransactionList.addAll(response.getTransaction());

                // The adapter receives the reply's own list rather than mTransactionList; item
                // clicks do nothing.
                TransactionAdapter adapter = new TransactionAdapter(context, response.getTransaction(),
                        new TransactionAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(TransactionModel item) {

                            }
                        });
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Any exception while handling the reply is printed, and the screen stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tag, Object extra) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The error message is shown only for this request, and only while a context is set.
        if (tag.equals(TAG_TRANSACTIONS) && context != null) {
            Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // A 401 reply, whatever its tag, opens the splash screen as a new task with the old stack
        // cleared. It also marks the user logged out and closes this screen.
        if (baseModel.getResCode() == 401) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            pref.setIsLogin(false);
            finish();
        }
    }

    /**
     * Create a pdf file in the DCIM folder from a snapshot of the main layout
     */
    private void createPdf() {
        String state = Environment.getExternalStorageState();
        // The toast only informs the user; the steps after it run whether or not storage is
        // mounted.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
        }

        File myFilePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "MyApp");

        if (!myFilePath.exists()) {
            myFilePath.mkdir();
        }

        // Snapshots the layout through its drawing cache. The bitmap must be copied with
        // createBitmap before the cache is turned off, because turning it off drops the cached
        // image.
        View v1 = findViewById(R.id.tvMainLayout);
        //to enable the cache
        v1.setDrawingCacheEnabled(true);
        //Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        //to disable the cache
        v1.setDrawingCacheEnabled(false);


        File file = new File(myFilePath, "myPdfFile.pdf");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            Document dc = new Document();
            PdfWriter.getInstance(dc, new FileOutputStream(file));
            dc.open();
            // Converts a Bitmap to a byte array
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.toByteArray();

            dc.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Create the PDF for the Transaction history
     *
     * @param transactionList list of transactions to get history from
     */
    private void initializePdfDocument(final ArrayList<TransactionModel> transactionList) {
        // Without storage permission nothing happens here. onRequestPermissionsResult runs this
        // method again with the stored list once request 123 is granted.
        if (Utils.checkStoragePermission(this)) {
            final File pdfFile = createNewPdfFile();
            if (pdfFile != null) {
                // The PDF is written on the shared thread pool. onPreExecute and onPostExecute run
                // on the main thread and show and dismiss the progress dialog around the work.
                new AsyncTask<Void, Void, File>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    protected File doInBackground(Void... params) {
                        try {
                            Document document = new Document();
                            // Opening the FileOutputStream truncates any earlier export, so each
                            // run overwrites the same file.
                            PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                            document.open();
                            createTable(document, transactionList);
                            document.close();
                            return pdfFile;
                        } catch (DocumentException e) {
                            e.printStackTrace();
                            return null;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return null;
                        }

                    }

                    @Override
                    protected void onPostExecute(File file) {
                        super.onPostExecute(file);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (file != null) {
                            // A finished file goes straight to the share step.
                            emailPdf(file);
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.pta1040),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        }
    }

    /**
     * Create the new document pdf file
     *
     * @return return the document
     */
    private File createNewPdfFile() {
        // The file lives in app-internal storage, so other apps can reach it only through the
        // FileProvider URI built in emailPdf.
        File dir = new File(context.getFilesDir(), "SolmeLor");
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, "TransactionHistory.pdf");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the File even when createNewFile failed; opening the output stream later either
        // creates the file or fails there.
        return file;
    }

    /**
     * To send pdf on email
     *
     * @param file pdf file
     */
    private void emailPdf(File file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.transaction_history));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.ythiaip1778));

        Uri.parse(file.getAbsolutePath());
        // The URI is rebuilt from the same directory and file name used in createNewPdfFile, so
        // both places must change together. The authority string must match the FileProvider
        // registered for this app.
        File dir = new File(context.getFilesDir(), "SolmeLor");

        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,"com.solmelor.onlinerwallet.provider", new File(dir,"TransactionHistory.pdf")));
        // The message/rfc822 type steers the share toward mail apps.
        shareIntent.setType("message/rfc822");
        startActivity(shareIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 123 is the request code answered here; only a first grant result equal to
        // PERMISSION_GRANTED restarts the export.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializePdfDocument(mTransactionList);
            }
        }
    }


}
