/*
 * Runs the main screen of a Bluetooth terminal. It shows the templates it receives from the
 * Presenter in a RecyclerView, lets the user select them, and passes read, write, copy, paste,
 * clear and export commands for that selection to the Presenter. As ContractMain.ViewRead it
 * receives search, connection, response and data events from the Presenter, and most of them post
 * their UI work with runOnUiThread. Those callbacks, the list listener and the options menu share
 * the visibility of the read/write buttons and the menu groups, hiding them on deselection,
 * disconnect and most menu actions. The stored "lang" preference picks the locale, the button
 * images and the message language, and onStart recreates the screen when that preference changes.
 */
package ru.norrevio.markerterminal;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import ru.norrevio.markerterminal.Item.ItemAdapter;
import ru.norrevio.markerterminal.Template.Template;
import ru.norrevio.markerterminal.Template.TemplateActivity;

public class MainActivity extends AppCompatActivity implements ContractMain.ViewRead {
    private LocationManager locationManager;
    private Locale mCurrentLocale;
    /**
     * Set by checkLocationServiceEnabled from the GPS provider state and read by clickConnect
     * straight after. Being static, it keeps its last value across instances, and if the provider
     * check throws it is left unchanged.
     */
    public static boolean geolocationEnabled;
    /**
     * Permission codes are matched in onRequestPermissionsResult, while REQUEST_ENABLE_BT and
     * OPEN_FOLDER go through startActivityForResult and onActivityResult, which is a separate
     * callback, so equal numbers across the two groups are told apart by which callback receives
     * them.
     */
    private final static int REQUEST_CODE_PERMISSION_ACCESS_LOCATION = 1;
    private final static int REQUEST_CODE_PERMISSION_ACCESS_BLUETOOTH_SCAN = 2;
    private final static int PERMISSION_REQUEST_CODE = 111;
    private final static int REQUEST_ENABLE_BT = 3;
    private static final int OPEN_FOLDER = 1;
    private static final int OPEN_MULTI_FILES = 2;
    /**
     * Last dialog built by showDialog, kept so that the next message can close it before opening
     * its own.
     */
    AlertDialog alert;
    /**
     * Used as the dialog context inside Runnables, where "this" would be the Runnable rather than
     * the activity.
     */
    Context context = this;
    /**
     * Last toast from showToast; it is cancelled before a new toast or dialog appears so messages
     * don't stack.
     */
    Toast currentToast;
    TextView textView;
    ImageButton buttonWrite;
    ImageButton buttonRead;
    Button buttonConnect;
    /**
     * Assigned only in updateData, so the click and menu handlers that read the selection rely on
     * the Presenter having delivered a list first.
     */
    ItemAdapter dbAdapter;
    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    Presenter presenter;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Set in onCreateOptionsMenu. showMenu dereferences it without a check, which is why onStart
     * tests it for null first.
     */
    Menu menu;
    // onStart rebuilds the list and its selection before the picker's result arrives
    List<Integer> exportSelect;
    /**
     * Overwritten in onCreate from the "lang" preference, with "ru" when the preference is unset.
     * clickConnect compares it with "ru" to choose the message language, and onCreate compares it
     * with "en" to choose the button images.
     */
    public static  String lang = "en-US";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The locale built from this is remembered so that onStart can tell when the preference
        // has changed while the screen was stopped.
        lang = sharedPreferences.getString("lang", "ru");
        mCurrentLocale = new Locale(lang);
        setContentView(R.layout.activity_main);

        textView = findViewById(R.id.textView);
        buttonWrite = findViewById(R.id.buttonWrite);
        buttonRead = findViewById(R.id.buttonRead);
        buttonConnect = findViewById(R.id.buttonConnect);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Drawable drawable_write = getDrawable(R.drawable.template_write);
        Drawable drawable_read = getDrawable(R.drawable.template_read);
        // The width split below is always measured on the default read/write images, even when the
        // English images are the ones displayed.
        if (lang.equals("en")) {
            drawable_write = getDrawable(R.drawable.template_write);
            drawable_read = getDrawable(R.drawable.template_read);
            buttonRead.setImageResource(R.drawable.template_read_en);
            buttonWrite.setImageResource(R.drawable.template_write_en);
        }
        // Display metrics come from the system resources, so the width is that of the whole
        // display in pixels.
        float density = Resources.getSystem().getDisplayMetrics().density;

        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int W_width = drawable_write.getIntrinsicWidth();
        int R_width = drawable_read.getIntrinsicWidth();
        // Split the free screen width between the two buttons in proportion to their images
        float W_factor = W_width / ((float) W_width + R_width);
        int p_padding = 16;
        // Three 16 dp gaps are removed before the split. Example: width 1080 and density 2.625
        // leave 1080 - 126 = 954 px; with images 300 and 200 wide, W_factor is 0.6, so write gets
        // 572 px and read gets 381 px, each truncated by the int cast.
        buttonWrite.getLayoutParams().width = (int)((width - density * p_padding * 3) * W_factor);
        buttonRead.getLayoutParams().width = (int)((width - density * p_padding * 3) * (1.0 - W_factor));


        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getDrawable(R.drawable.divider_drawable);
        decoration.setDrawable(drawable);
        recyclerView.addItemDecoration(decoration);
        // Requested at every start. Its result chains a BLUETOOTH_CONNECT request in
        // onRequestPermissionsResult on API 31 and above.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, REQUEST_CODE_PERMISSION_ACCESS_BLUETOOTH_SCAN);

        // Without fine location the user is first shown a dialog that can't be dismissed. Only
        // "yes" requests the permission, and that result then chains the Bluetooth scan request.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setCancelable(false)
                    .setMessage(getString(R.string.msg_gps_service) + "\n" + getString(R.string.msg_gps_service2))
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_CODE_PERMISSION_ACCESS_LOCATION);
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        // Created last, after every view is bound, because the Presenter's callbacks write to
        // textView and the buttons.
        presenter = new Presenter(MainActivity.this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.updateResources(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The language saved in preferences is compared with the one this instance was built with.
        // On a change recreate() reloads layout, images and lang, but the rest of this method
        // still runs on the current instance.
        LocaleHelper.updateResources(this);
        if (!getLocale(this).equals(mCurrentLocale)) {
            LocaleHelper.updateResources(this);
            recreate();
        }
        presenter.StartView();
        // The menu doesn't exist yet on the first start, before onCreateOptionsMenu. Each start
        // returns the menu and buttons to the no-selection state.
        if (menu != null) showMenu(false);
        buttonRead.setVisibility(GONE);
        buttonWrite.setVisibility(GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.updateResources(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before any resources load, so the layout inflated in onCreate
        // already uses the stored locale.
        super.attachBaseContext(LocaleHelper.updateResources(base));
    }

    /**
     * Turns the "lang" preference into a Locale, using "ru" when it is unset. Every branch ends as
     * new Locale(lang), so "en" gives Locale("en") just as any other code would, and an unchanged
     * preference compares equal to mCurrentLocale in onStart.
     */
    public static Locale getLocale(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = sharedPreferences.getString("lang", "ru");
        switch (lang) {
            case "ru":
                return new Locale("ru");
            case "en":
                return new Locale("en");
            default:
                return new Locale(lang);
        }
    }

    public void clickConnect(View view) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The enable request is fired without waiting for the user's answer, and the location
        // check and dialog below run at once.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        // When GPS is off this shows its own dialog and leaves geolocationEnabled false, so the
        // pairing dialog appears only once the GPS provider is on.
        checkLocationServiceEnabled();
        if (geolocationEnabled) {
            // Any language other than "ru" gets the English text.
            Spanned token = lang.equals("ru")
                    ?   Html.fromHtml("<p>" + "При запросе ПИН кода введите <b>5106</b>" +"</p>")
                    :   Html.fromHtml("<p>" + "Input the <b>confirmation code 5106</b> on your smartphone" +"</p>");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setCancelable(false)
                    .setMessage(token)
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setPositiveButton(getString(R.string.next), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Search starts only after the user confirms. The connect button stays
                            // hidden until notFoundBT or disconnected shows it again, so it is hidden
                            // first, before a search that cannot start reports not found.
                            textView.setText(R.string.textFind);
                            findViewById(R.id.buttonConnect).setVisibility(GONE);
                            presenter.searchBT();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    public void clickRead(View view) {
        // Forwards the adapter's current selection list unchanged; an empty list is passed through
        // as it is.
        List<Integer> arraySelect = dbAdapter.getArraySelect();
        presenter.cmdReadTemplate(arraySelect);
    }

    public void clickWrite(View view) {
        List<Integer> arraySelect = dbAdapter.getArraySelect();
        presenter.cmdWriteTemplate(arraySelect);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requests are chained one at a time, whatever the previous grant result: location leads
        // to scan and scan leads to connect, both only on API 31+. The connect result code has no
        // case, so the chain ends there.
        switch(requestCode){
            case REQUEST_CODE_PERMISSION_ACCESS_LOCATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, REQUEST_CODE_PERMISSION_ACCESS_BLUETOOTH_SCAN);
                }
                break;
            case REQUEST_CODE_PERMISSION_ACCESS_BLUETOOTH_SCAN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_CODE);
                }
                break;

        }
    }

    @Override
    public void notFoundBT() {
        // Presenter events may arrive off the UI thread, so view changes are posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                textView.setText(R.string.textNoFound);
                textView.setTextColor(getColor(R.color.red));
                // Brings the connect button back for a retry, undoing the hide done in
                // clickConnect.
                buttonConnect.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void notMuduleBT() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Changes only the text; the colour and the connect button keep their current
                // state.
                textView.setText(R.string.textNoFound);
            }
        });
    }

    @Override
    public void noResponse() {
        runOnUiThread(new Runnable() {
            public void run() {
                showDialog("Нет ответа от ПМ-3");
                // Undoes controlDisable, but the buttons reappear only while something is still
                // selected.
                buttonRead.setEnabled(true);
                buttonWrite.setEnabled(true);
                if (dbAdapter.getArraySelect().size() > 0) {
                    buttonRead.setVisibility(VISIBLE);
                    buttonWrite.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void founded() {
        runOnUiThread(new Runnable() {
            public void run() {
                textView.setText(R.string.textConnecting);
            }
        });
    }

    @Override
    public void connected() {
        runOnUiThread(new Runnable() {
            public void run() {
                textView.setText(R.string.textConnect);
                textView.setTextColor(getColor(R.color.green));
                // The read/write buttons appear on connection only when a selection already
                // exists; otherwise onUserClickCheck shows them later.
                if (dbAdapter.getArraySelect().size() > 0) {
                    buttonRead.setVisibility(VISIBLE);
                    buttonWrite.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void disconnected() {
        runOnUiThread(new Runnable() {
            public void run() {
                textView.setText(R.string.textDisConnect);
                textView.setTextColor(getColor(R.color.red));
                buttonConnect.setVisibility(View.VISIBLE);
                buttonRead.setVisibility(GONE);
                buttonWrite.setVisibility(GONE);
            }
        });
    }

    @Override
    public void updateData(List<Template> listTemplate) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A new adapter and listener are built for each list delivered, so any earlier
                // selection is dropped along with the old adapter.
                ItemAdapter.OnUserClickListener listener = new ItemAdapter.OnUserClickListener() {
                    @Override
                    public void onUserClick(Template template, int position) {
                        openTemplate(template, position);
                    }
                    @Override
                    public void onUserClickLong(){
                        showMenu(true);
                        // The count after the long press decides the menu. With none selected the
                        // buttons are hidden, with more than one the copy group is hidden because
                        // copy takes a single template, and with exactly one it is shown.
                        if (dbAdapter.getArraySelect().size() < 1) {
                            buttonRead.setVisibility(GONE);
                            buttonWrite.setVisibility(GONE);
                        } else if (dbAdapter.getArraySelect().size() > 1) {
                            menu.setGroupVisible(R.id.group_copy, false);
                        } else {
                            menu.setGroupVisible(R.id.group_copy, true);
                        }
                    }
                    @Override
                    public void onUserClickCheck(){
                        // Unlike a long press, an empty selection here also hides the whole menu.
                        // The buttons are shown only when the connect button is hidden, which
                        // means a search or connection is under way.
                        showMenu(true);
                        if (dbAdapter.getArraySelect().size() < 1) {
                            showMenu(false);
                            buttonRead.setVisibility(GONE);
                            buttonWrite.setVisibility(GONE);
                        }
                        else if (dbAdapter.getArraySelect().size() > 1) {
                            menu.setGroupVisible(R.id.group_copy, false);
                            if (buttonConnect.getVisibility() == GONE) {
                                buttonRead.setVisibility(VISIBLE);
                                buttonWrite.setVisibility(VISIBLE);
                            }
                        } else {
                            menu.setGroupVisible(R.id.group_copy, true);
                            if (buttonConnect.getVisibility() == GONE) {
                                buttonRead.setVisibility(VISIBLE);
                                buttonWrite.setVisibility(VISIBLE);
                            }
                        }
                    }
                };

                dbAdapter = new ItemAdapter(listTemplate, listener);
                recyclerView.setAdapter(dbAdapter);
            }
        });
    }

    @Override
    public void openTemplate(Template template, int index) {
        Intent intent = new Intent(MainActivity.this, TemplateActivity.class);
        // TemplateActivity receives the template ID as "ID" and its list position as "index".
        intent.putExtra("ID", template.getID());
        intent.putExtra("index", index);
        startActivity(intent);
    }

    @Override
    public void controlEnable() {
        runOnUiThread(new Runnable() {
            public void run() {
                buttonRead.setEnabled(true);
                buttonWrite.setEnabled(true);
            }
        });
    }

    @Override
    public void controlDisable() {
        runOnUiThread(new Runnable() {
            public void run() {
                buttonRead.setEnabled(false);
                buttonWrite.setEnabled(false);
            }
        });
    }

    @Override
    public void controlVisible(boolean enable) {
        // Not posted to the UI thread, so it has to be called from that thread. Hiding also clears
        // the selection and the menu.
        if (enable) {
            buttonRead.setVisibility(VISIBLE);
            buttonWrite.setVisibility(VISIBLE);
        } else {
            dbAdapter.deselectAll();
            showMenu(false);
            buttonRead.setVisibility(GONE);
            buttonWrite.setVisibility(GONE);
        }
    }

    @Override
    public void deselect() {
        // Posted version of the hide branch of controlVisible, for calls that arrive from other
        // threads.
        runOnUiThread(new Runnable() {
            public void run() {
                dbAdapter.deselectAll();
                showMenu(false);
                buttonRead.setVisibility(GONE);
                buttonWrite.setVisibility(GONE);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        // Kept for showMenu. All groups start hidden until something is selected.
        this.menu = menu;
        showMenu(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_selectAll:
                dbAdapter.selectAll();
                showMenu(true);
                // Copy is hidden after select-all because it works on a single template.
                this.menu.setGroupVisible(R.id.group_copy, false);
                // Here the buttons depend on the Presenter's connection flag, not on the connect
                // button's visibility.
                if (presenter.isConnect) {
                    buttonRead.setVisibility(VISIBLE);
                    buttonWrite.setVisibility(VISIBLE);
                    buttonRead.setEnabled(true);
                    buttonWrite.setEnabled(true);
                }
                return true;
            case R.id.item_unselectAll:
                dbAdapter.deselectAll();
                showMenu(false);
                buttonRead.setVisibility(GONE);
                buttonWrite.setVisibility(GONE);
                return true;
            case R.id.item_copy:
                copyTemplate();
                buttonRead.setVisibility(GONE);
                buttonWrite.setVisibility(GONE);
                return true;
            case R.id.item_paste:
                pasteTemplate();
                buttonRead.setVisibility(GONE);
                buttonWrite.setVisibility(GONE);
                return true;
            case R.id.item_clear:
                clearTemplate();
                buttonRead.setVisibility(GONE);
                buttonWrite.setVisibility(GONE);
                return true;
            case R.id.item_export:
                // An empty selection does nothing. Otherwise the selection is saved before the
                // folder picker takes over, and the export runs in onActivityResult.
                if (dbAdapter.getArraySelect().size() > 0) {
                    exportSelect = dbAdapter.getArraySelect();
                    openDirectory();
                    buttonRead.setVisibility(GONE);
                    buttonWrite.setVisibility(GONE);
                }
                return true;
            case R.id.item_setting:
                // Settings are blocked while connected; the user gets a message instead.
                if (!presenter.isConnect) {
                    Intent intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                }
                else {
                    showDialog(getString(R.string.msg_settings));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showMenu(boolean enable) {
        if (enable) {
            menu.setGroupVisible(R.id.group_1, true);
            menu.setGroupVisible(R.id.group_copy, true);
            // Paste is offered only while the Presenter holds a copied template. Hiding always
            // clears all four groups.
            if (presenter.copyTemplate != null) {
                menu.setGroupVisible(R.id.group_paste, true);
            }
            menu.setGroupVisible(R.id.group_clear, true);
        } else {
            menu.setGroupVisible(R.id.group_1, false);
            menu.setGroupVisible(R.id.group_copy, false);
            menu.setGroupVisible(R.id.group_paste, false);
            menu.setGroupVisible(R.id.group_clear, false);
        }
    }

    private void copyTemplate() {
        // Copies only the first selected index.
        presenter.copyTemplate(dbAdapter.getArraySelect().get(0));
    }

    private void pasteTemplate() {
        presenter.pasteTemplate(dbAdapter.getArraySelect());
    }

    private void clearTemplate() {
        presenter.clearTemplate(dbAdapter.getArraySelect());
    }

    public void openDirectory() {
        // The picker opens at the public Downloads folder, and the chosen tree returns to
        // onActivityResult under OPEN_FOLDER.
        Uri uri = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        startActivityForResult(intent, OPEN_FOLDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed folder choice is handled; if the picker is cancelled, no export
        // happens.
        if((requestCode == OPEN_FOLDER) && (resultCode == RESULT_OK)) {
            Uri directoryUri = data.getData();
            presenter.exportToFiles(directoryUri, exportSelect);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showDialog(String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Keeps a single message on screen by cancelling any toast and any open dialog
                // first. The new dialog can't be dismissed by tapping outside and closes only with
                // OK.
                if (currentToast != null) {
                    currentToast.cancel();
                }
                if (alert != null && alert.isShowing()) {
                    alert.cancel();
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder
                        .setCancelable(false)
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                alert = alertDialogBuilder.create();
                alert.show();
            }
        });
    }

    @Override
    public void showToast(String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Cancelling the previous toast lets rapid messages replace one another instead of
                // queueing.
                if (currentToast != null) {
                    currentToast.cancel();
                }
                currentToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                currentToast.show();
            }
        });
    }
    private boolean checkLocationServiceEnabled() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // If the provider query throws, geolocationEnabled keeps its previous value. The result is
        // true when a GPS dialog was shown, and clickConnect ignores it.
        try {
            geolocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }
        return buildAlertMessageNoLocationService(geolocationEnabled);
    }
    private boolean buildAlertMessageNoLocationService(boolean gpsStatus) {
        String message = null;
        // A message is set only when GPS is off, which is the only case where the dialog appears.
        if (!gpsStatus) {
            message = getResources().getString(R.string.gps_on);
        }
        if (message != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.gps_enable), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Sends the user to the system location settings; the flag is not
                            // updated until the next check.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return true;
        }
        return false;
    }
}
