/*
 * Shows one template, a name plus six label and description pairs, and lets the user edit it, load
 * it from or save it to a file, and send it with the PM3 and marker image buttons, all through a
 * PresenterTemplate built in onCreate from the intent's "ID" and "index" extras. The presenter
 * talks back through the ContractTemplate.ViewTemplate callbacks (updateView, setDictionary,
 * showProgress, controlEnable, controlDisable, disconnected, showDialog), and several of these
 * wrap their UI changes in runOnUiThread so they can be called from any thread. Every change to
 * one of the twelve text fields sends all of them to presenterTemplate.calculateTemplate and shows
 * the result as a percentage. A per-field TextValidator then blocks any text growth once the
 * secondary progress reaches 100. Edit mode and view mode switch which buttons are visible and
 * which fields are enabled. The send buttons are also shown only while the presenter's
 * bluetoothSlave reports isStart.
 */
package ru.norrevio.markerterminal.Template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.List;

import ru.norrevio.markerterminal.LocaleHelper;
import ru.norrevio.markerterminal.OpenFile.OpenFileActivity;
import ru.norrevio.markerterminal.R;
import ru.norrevio.markerterminal.TextValidator;

public class TemplateActivity extends AppCompatActivity implements
        ContractTemplate.ViewTemplate,
        TextWatcher,
        View.OnKeyListener {

    /**
     * Created in onCreate. Every method that reads it (onTextChanged, the click handlers,
     * editDisable, onStart) therefore needs onCreate to have run first. editDisable and onStart
     * also read its bluetoothSlave.isStart flag to decide whether the send buttons may be shown.
     */
    PresenterTemplate presenterTemplate;
    Button buttonLoadTemplate;
    Button buttonSaveTemplate;
    Button buttonClear;
    Button buttonEdit;
    Button buttonCancel;
    Button buttonSave;
    ImageButton buttonPM3;
    ImageButton buttonMarker;
    TextView textProgress;
    TextView textViewIndex;
    EditText textEditName;
    AutoCompleteTextView textEditLabel1;
    AutoCompleteTextView textEditLabel2;
    AutoCompleteTextView textEditLabel3;
    AutoCompleteTextView textEditLabel4;
    AutoCompleteTextView textEditLabel5;
    AutoCompleteTextView textEditLabel6;
    AutoCompleteTextView textEditDescr1;
    AutoCompleteTextView textEditDescr2;
    AutoCompleteTextView textEditDescr3;
    AutoCompleteTextView textEditDescr4;
    AutoCompleteTextView textEditDescr5;
    AutoCompleteTextView textEditDescr6;
    /**
     * Rebuilt on each setDictionary call. One label adapter is shared by all six label fields, and
     * one description adapter by all six description fields.
     */
    ArrayAdapter arrayAdapterLable;
    ArrayAdapter arrayAdapterDescription;
    String[] mLables;
    String[] mDescriptions;
    ProgressBar progressBar;
    AlertDialog alert;

    /**
     * The activity itself, kept so the Runnable in showDialog can build an AlertDialog.
     */
    Context context;
    /**
     * Most recent Template handed to updateView.
     */
    Template template;
    /**
     * Zero-based template position from the "index" intent extra (0 if absent). It is passed to
     * the presenter and shown one-based in textViewIndex.
     */
    int index;
    int beforeCount;
    String[] before_lables = new String[6];
    String[] before_descriptions = new String[6];

    /**
     * Request codes that onActivityResult compares against to tell which started activity has
     * returned.
     */
    private static final int OPEN_FOLDER = 1;
    private static final int OPEN_FILE = 2;
    private static final int PERMISSION_STORAGE = 101;

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /**
     * Runs for any of the twelve fields, including programmatic setText calls from updateView and
     * clickButtonClearTempale, so the progress bar follows loaded and cleared data too. All twelve
     * values are read, not just the changed one, so the presenter always scores the whole
     * template.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Positions 0 to 5 here match the item order updateView uses, so label n and description n
        // belong to the same item.
        String[] lables = new String[]{
            textEditLabel1.getText().toString(),
            textEditLabel2.getText().toString(),
            textEditLabel3.getText().toString(),
            textEditLabel4.getText().toString(),
            textEditLabel5.getText().toString(),
            textEditLabel6.getText().toString()
        };
        String[] descriptions = new String[]{
            textEditDescr1.getText().toString(),
            textEditDescr2.getText().toString(),
            textEditDescr3.getText().toString(),
            textEditDescr4.getText().toString(),
            textEditDescr5.getText().toString(),
            textEditDescr6.getText().toString(),
        };
        showProgress(presenterTemplate.calculateTemplate(lables, descriptions));
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showProgress(int progress) {
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it there, so the presenter may call this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value is scaled so that 112 maps to 100 percent and is not clamped. For
                // example, progress 56 gives 56/112*100 = 50, 112 gives 100, and 120 gives 107.
                // Dividing by the double 112. avoids integer division, which would turn 56/112
                // into 0.
                int percent = (int)(( (float)progress / 112.) * 100);
                int progressSecondary, progresPrimary;

                // Primary progress stops at 80 while secondary carries the full percent, so
                // anything past 80 appears only as the secondary bar. For example, progress 100
                // gives percent 89, primary 80, secondary 89 and the text "89%".
                if(percent <= 80){
                    progresPrimary = percent;
                }else{
                    progresPrimary = 80;
                }
                // The TextValidators in onCreate compare this secondary value with 100 to decide
                // whether fields may grow.
                progressSecondary = percent;
                textProgress.setText(percent + "%");
                progressBar.setProgress(progresPrimary);
                progressBar.setSecondaryProgress(progressSecondary);
            }
        });
    }

    @Override
    public void response(){

    }

    /**
     * Both send buttons only forward to the presenter; they are hidden in edit mode and while not
     * connected, so they can only be pressed in view mode with a connection.
     */
    public void clickButtonPM3(View view) {
        presenterTemplate.sendToPM3();
    }

    public void clickButtonMarker(View view) {
        presenterTemplate.sendToMarker();
    }

    public void clickButtonEdit(View view) {
        presenterTemplate.editTemplate();
    }

    public void clickButtonCancel(View view) {
        presenterTemplate.editCancelTemplate();
    }

    /**
     * Collects the name and the twelve fields in the same order as onTextChanged and passes them
     * to the presenter. The screen itself keeps no saved copy.
     */
    public void clickButtonSave(View view) {

        String name = textEditName.getText().toString();
        String[] lables = new String[]{
            textEditLabel1.getText().toString(),
            textEditLabel2.getText().toString(),
            textEditLabel3.getText().toString(),
            textEditLabel4.getText().toString(),
            textEditLabel5.getText().toString(),
            textEditLabel6.getText().toString()
        };
        String[] descriptions = new String[]{
            textEditDescr1.getText().toString(),
            textEditDescr2.getText().toString(),
            textEditDescr3.getText().toString(),
            textEditDescr4.getText().toString(),
            textEditDescr5.getText().toString(),
            textEditDescr6.getText().toString(),
        };

        presenterTemplate.editSaveTemplate(name, lables, descriptions);
    }


    public void clickButtonSaveTempale(View v){
        saveFile();
    }

    /**
     * Goes straight to the file list when storage permission is held. Otherwise it asks for
     * permission, and on API 30 and later onActivityResult continues to openFile once access is
     * granted.
     */
    public void clickButtonLoadTempale(View v){
        if (PermissionUtils.hasPermissions(this)){
            openFile();
        }else{
            PermissionUtils.requestPermissions(this, PERMISSION_STORAGE);
        }
    }

    /**
     * The name field is left as is. Each setText("") fires the text watchers, so progress is
     * recomputed twelve times and ends at the value for an empty template. The validators never
     * revert shortening, so clearing works even at 100 percent.
     */
    public void clickButtonClearTempale(View v){

        textEditLabel1.setText("");
        textEditLabel2.setText("");
        textEditLabel3.setText("");
        textEditLabel4.setText("");
        textEditLabel5.setText("");
        textEditLabel6.setText("");
        textEditDescr1.setText("");
        textEditDescr2.setText("");
        textEditDescr3.setText("");
        textEditDescr4.setText("");
        textEditDescr5.setText("");
        textEditDescr6.setText("");
    }

    /**
     * Forwards a single label at position i to the presenter; setDescription below does the same
     * for descriptions.
     */
    private void setLable(int i, String lable){
        presenterTemplate.updateLabel(i, lable);
    }

    private void setDescription(int i, String description){
        presenterTemplate.updateDescription(i, description);
    }

    /**
     * Only the enabled state changes here. Visibility is handled separately by controlView,
     * editEnable and editDisable, so a button can be enabled but hidden.
     */
    @Override
    public void controlEnable(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonPM3.setEnabled(true);
                buttonMarker.setEnabled(true);
            }
        });
    }

    @Override
    public void controlDisable(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonPM3.setEnabled(false);
                buttonMarker.setEnabled(false);
            }
        });
    }

    /**
     * Hides the send buttons on the UI thread when the presenter reports the connection is gone.
     */
    @Override
    public void disconnected(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controlView(false);
            }
        });

    }

    /**
     * INVISIBLE keeps the buttons' space in the layout, so the widths computed in onCreate still
     * hold when they reappear.
     */
    private void controlView(boolean connect){
        if(connect){
            buttonPM3.setVisibility(View.VISIBLE);
            buttonMarker.setVisibility(View.VISIBLE);
        }else{
            buttonPM3.setVisibility(View.INVISIBLE);
            buttonMarker.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Edit mode: the send, load and save-to-file buttons are hidden, so a half-edited template
     * cannot be sent or written out. Cancel, save and clear appear, and the progress bar switches
     * to its edit drawable.
     */
    @Override
    public void editEnable() {
        buttonEdit.setVisibility(View.INVISIBLE);
        buttonCancel.setVisibility(View.VISIBLE);
        buttonSave.setVisibility(View.VISIBLE);
        buttonClear.setVisibility(View.VISIBLE);
        textEditName.setEnabled(true);
        textEditLabel1.setEnabled(true);
        textEditLabel2.setEnabled(true);
        textEditLabel3.setEnabled(true);
        textEditLabel4.setEnabled(true);
        textEditLabel5.setEnabled(true);
        textEditLabel6.setEnabled(true);
        textEditDescr1.setEnabled(true);
        textEditDescr2.setEnabled(true);
        textEditDescr3.setEnabled(true);
        textEditDescr4.setEnabled(true);
        textEditDescr5.setEnabled(true);
        textEditDescr6.setEnabled(true);
        buttonPM3.setVisibility(View.INVISIBLE);
        buttonMarker.setVisibility(View.INVISIBLE);
        buttonLoadTemplate.setVisibility(View.INVISIBLE);
        buttonSaveTemplate.setVisibility(View.INVISIBLE);
        progressBar.setProgressDrawable(getDrawable(R.drawable.scale_progress));

    }

    /**
     * View mode: the send buttons come back only when bluetoothSlave.isStart is true. Otherwise
     * they stay hidden from editEnable or from onStart's controlView(false).
     */
    @Override
    public void editDisable() {
        buttonEdit.setVisibility(View.VISIBLE);
        buttonCancel.setVisibility(View.INVISIBLE);
        buttonSave.setVisibility(View.INVISIBLE);
        buttonClear.setVisibility(View.INVISIBLE);
        textEditName.setEnabled(false);
        textEditLabel1.setEnabled(false);
        textEditLabel2.setEnabled(false);
        textEditLabel3.setEnabled(false);
        textEditLabel4.setEnabled(false);
        textEditLabel5.setEnabled(false);
        textEditLabel6.setEnabled(false);
        textEditDescr1.setEnabled(false);
        textEditDescr2.setEnabled(false);
        textEditDescr3.setEnabled(false);
        textEditDescr4.setEnabled(false);
        textEditDescr5.setEnabled(false);
        textEditDescr6.setEnabled(false);

        if(presenterTemplate.bluetoothSlave.isStart){
            buttonPM3.setVisibility(View.VISIBLE);
            buttonMarker.setVisibility(View.VISIBLE);
        }
        buttonLoadTemplate.setVisibility(View.VISIBLE);
        buttonSaveTemplate.setVisibility(View.VISIBLE);
        progressBar.setProgressDrawable(getDrawable(R.drawable.scale_progress_grey));
    }

    @Override
    public void updateView(Template t){
        template = t;
        // index 0 is shown as the template string followed by " 1".
        textViewIndex.setText(getString(R.string.template) + " " + String.valueOf(index + 1));
        textEditName.setText(t.getNameTemplate());
        List<ItemTemplate> tmpList = t.getList();
        for(int i = 0; i < tmpList.size(); i++){
            ItemTemplate item = tmpList.get(i);

            switch (i){
                case 0: {
                    textEditLabel1.setText(item.getLable());
                    textEditDescr1.setText(item.getDescription());
                    break;
                }
                case 1: {
                    textEditLabel2.setText(item.getLable());
                    textEditDescr2.setText(item.getDescription());
                    break;
                }
                case 2: {
                    textEditLabel3.setText(item.getLable());
                    textEditDescr3.setText(item.getDescription());
                    break;
                }
                case 3: {
                    textEditLabel4.setText(item.getLable());
                    textEditDescr4.setText(item.getDescription());
                    break;
                }
                case 4: {
                    textEditLabel5.setText(item.getLable());
                    textEditDescr5.setText(item.getDescription());
                    break;
                }
                case 5: {
                    textEditLabel6.setText(item.getLable());
                    textEditDescr6.setText(item.getDescription());
                    break;
                }

            }
        }
    }

    /**
     * Both lists are copied into arrays and wrapped in new adapters, replacing any earlier
     * suggestions for every field at once.
     */
    @Override
    public void setDictionary(List<String> LableList, List<String> DescriptionList){
        mLables = LableList.toArray(new String[0]);
        mDescriptions = DescriptionList.toArray(new String[0]);

        arrayAdapterLable = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, mLables);
        arrayAdapterLable.notifyDataSetChanged();
        arrayAdapterDescription = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, mDescriptions);
        arrayAdapterDescription.notifyDataSetChanged();


        textEditLabel1.setAdapter(arrayAdapterLable);
        textEditLabel2.setAdapter(arrayAdapterLable);
        textEditLabel3.setAdapter(arrayAdapterLable);
        textEditLabel4.setAdapter(arrayAdapterLable);
        textEditLabel5.setAdapter(arrayAdapterLable);
        textEditLabel6.setAdapter(arrayAdapterLable);
        textEditDescr1.setAdapter(arrayAdapterDescription);
        textEditDescr2.setAdapter(arrayAdapterDescription);
        textEditDescr3.setAdapter(arrayAdapterDescription);
        textEditDescr4.setAdapter(arrayAdapterDescription);
        textEditDescr5.setAdapter(arrayAdapterDescription);
        textEditDescr6.setAdapter(arrayAdapterDescription);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The locale update runs before setContentView so the layout is inflated after the
        // resources are updated.
        super.onCreate(savedInstanceState);
        LocaleHelper.updateResources(this);
        setContentView(R.layout.activity_template);
        context = TemplateActivity.this;

        textViewIndex       = findViewById(R.id.textViewIndex);
        textProgress        = findViewById(R.id.textProgress);
        buttonPM3           = findViewById(R.id.textViewPM3);
        buttonMarker        = findViewById(R.id.textViewMarker);
        buttonEdit          = findViewById(R.id.buttonEdit);
        buttonCancel        = findViewById(R.id.buttonCancel);
        buttonSave          = findViewById(R.id.buttonSave);
        buttonClear         = findViewById(R.id.buttonClear);
        buttonLoadTemplate  = findViewById(R.id.buttonLoadTemplate);
        buttonSaveTemplate  = findViewById(R.id.buttonSaveTemplate);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // These drawables are loaded only to measure their widths. The buttons keep the images
        // from the layout unless the "lang" preference is "en" (the default when the key is
        // missing is "ru").
        Drawable ic_write_pm3 = this.getDrawable(R.drawable.template_write);
        Drawable ic_marker = this.getDrawable(R.drawable.template_marker);

        // подставляем английские изображения, если выбран английский язык
        if(preferences.getString("lang", "ru").equals("en")){
            ic_write_pm3 = this.getDrawable(R.drawable.template_write_en);
            ic_marker = this.getDrawable(R.drawable.template_marker_en);
            buttonPM3.setImageResource(R.drawable.template_write_en);
            buttonMarker.setImageResource(R.drawable.template_marker_en);
        }

        // System resources give the full display width in pixels, not the activity window's width.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int widthImage1 = ic_write_pm3.getIntrinsicWidth();
        int widthImage2 = ic_marker.getIntrinsicWidth();
        // share of the row width taken by the first image
        float k = (float)widthImage1 / (widthImage1 + widthImage2);

        ViewGroup.LayoutParams params1 = buttonPM3.getLayoutParams();

        // Three 16 dp margins are taken off the screen width and the rest is split by k. For
        // example, 1080 px at density 3 leaves 1080 - 144 = 936. The PM3 button then gets
        // (int)(936 * 0.6) = 561 and the marker (int)(936 * 0.4) = 374. The layout params are
        // changed in place before the first layout pass, so no extra request is needed.
        params1.width = (int)( (float)(width - (16. * density) * 3) * k );
        buttonMarker.getLayoutParams().width = (int)( (float)(width - (16. * density) * 3) * (1 - k ));


        textEditName        = findViewById(R.id.editTextName);
        textEditLabel1      = findViewById(R.id.editLabel1);
        textEditLabel2      = findViewById(R.id.editLabel2);
        textEditLabel3      = findViewById(R.id.editLabel3);
        textEditLabel4      = findViewById(R.id.editLabel4);
        textEditLabel5      = findViewById(R.id.editLabel5);
        textEditLabel6      = findViewById(R.id.editLabel6);

        textEditLabel1.setOnKeyListener(this);
        textEditLabel2.setOnKeyListener(this);
        textEditLabel3.setOnKeyListener(this);
        textEditLabel4.setOnKeyListener(this);
        textEditLabel5.setOnKeyListener(this);
        textEditLabel6.setOnKeyListener(this);

        textEditDescr1      = findViewById(R.id.editDescription1);
        textEditDescr2      = findViewById(R.id.editDescription2);
        textEditDescr3      = findViewById(R.id.editDescription3);
        textEditDescr4      = findViewById(R.id.editDescription4);
        textEditDescr5      = findViewById(R.id.editDescription5);
        textEditDescr6      = findViewById(R.id.editDescription6);

        textEditDescr1.setOnKeyListener(this);
        textEditDescr2.setOnKeyListener(this);
        textEditDescr3.setOnKeyListener(this);
        textEditDescr4.setOnKeyListener(this);
        textEditDescr5.setOnKeyListener(this);
        textEditDescr6.setOnKeyListener(this);

        progressBar         = findViewById(R.id.progressBar);
        // Both extras default to 0 when the starting intent does not set them.
        int ID = getIntent().getIntExtra("ID", 0);
        index = getIntent().getIntExtra("index", 0);

        // Built before any text watcher is attached, because onTextChanged calls presenterTemplate
        // and would fail on a null reference if a field changed earlier.
        presenterTemplate = new PresenterTemplate(this, ID, this, index);

        // This activity is registered as a watcher before the validators; TextView notifies
        // watchers in the order they were added.
        textEditLabel1.addTextChangedListener(this);
        textEditLabel2.addTextChangedListener(this);
        textEditLabel3.addTextChangedListener(this);
        textEditLabel4.addTextChangedListener(this);
        textEditLabel5.addTextChangedListener(this);
        textEditLabel6.addTextChangedListener(this);

        textEditDescr1.addTextChangedListener(this);
        textEditDescr2.addTextChangedListener(this);
        textEditDescr3.addTextChangedListener(this);
        textEditDescr4.addTextChangedListener(this);
        textEditDescr5.addTextChangedListener(this);
        textEditDescr6.addTextChangedListener(this);


        // Once the secondary progress is at least 100, any edit that makes the text longer than
        // the savedString supplied by TextValidator is undone, while deletions always pass. The
        // cursor is moved to the end after every check because setText resets the selection. The
        // other eleven validators below repeat this rule for their own field.
        textEditLabel1.addTextChangedListener(new TextValidator(textEditLabel1, 0) {
            @Override
            public void validate(EditText textView, String savedString, String currentString) {

                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentString.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });
        textEditLabel2.addTextChangedListener(new TextValidator(textEditLabel2, 0) {
            @Override
            public void validate(EditText textView, String savedString, String currentString) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentString.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });

        textEditLabel3.addTextChangedListener(new TextValidator(textEditLabel3, 0) {
            @Override
            public void validate(EditText textView, String savedString, String currentString) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentString.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });

        textEditLabel4.addTextChangedListener(new TextValidator(textEditLabel4, 0) {
            @Override
            public void validate(EditText textView, String savedString, String currentText) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentText.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });

        textEditLabel5.addTextChangedListener(new TextValidator(textEditLabel5, 0) {
            @Override
            public void validate(EditText textView, String savedString, String currentText) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentText.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }

                textView.setSelection(textView.length());
            }
        });

        textEditLabel6.addTextChangedListener(new TextValidator(textEditLabel6, 0) {
            @Override
            public void validate(EditText textView, String savedString, String currentText) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentText.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });


        // Description fields use the same growth-blocking rule as the labels, but are built with
        // second argument 1 instead of 0.
        textEditDescr1.addTextChangedListener(new TextValidator(textEditDescr1, 1) {
            @Override
            public void validate(EditText textView, String savedString, String currentText) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentText.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });
        textEditDescr2.addTextChangedListener(new TextValidator(textEditDescr2, 1) {
            @Override
            public void validate(EditText textView, String savedString, String currentText) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentText.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });
        textEditDescr3.addTextChangedListener(new TextValidator(textEditDescr3, 1) {
            @Override
            public void validate(EditText textView, String savedString, String currentText) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentText.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });
        textEditDescr4.addTextChangedListener(new TextValidator(textEditDescr4, 1) {
            @Override
            public void validate(EditText textView, String savedString, String currentText) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentText.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });
        textEditDescr5.addTextChangedListener(new TextValidator(textEditDescr5, 1) {
            @Override
            public void validate(EditText textView, String savedString, String currentText) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentText.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });
        textEditDescr6.addTextChangedListener(new TextValidator(textEditDescr6, 1) {
            @Override
            public void validate(EditText textView, String savedString, String currentText) {
                if(progressBar.getSecondaryProgress() >= 100){
                    if(currentText.length() > savedString.length()){
                        textView.setText(savedString);
                    }
                }
                textView.setSelection(textView.length());
            }
        });

    }


    /**
     * presenterTemplate.start() runs before the isStart check, so the send buttons are hidden
     * whenever the connection flag is still false after starting.
     */
    @Override protected void onStart() {
        super.onStart();
        presenterTemplate.start();
        if(!presenterTemplate.bluetoothSlave.isStart){
            controlView(false);
        }

    }

    /**
     * The load and save menu items follow the same paths as the load and save-to-file buttons,
     * including the permission request before loading.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.item_load:{
                if (PermissionUtils.hasPermissions(this)){
                    openFile();
                }else{
                    PermissionUtils.requestPermissions(this, PERMISSION_STORAGE);
                }

                return true;
            }
            case R.id.item_save:{
                saveFile();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.updateResources(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here means resources used from the very first lookup already
        // come through LocaleHelper.
        super.attachBaseContext(LocaleHelper.updateResources(newBase));
    }

    /**
     * Opens the system folder picker, suggesting the public Downloads directory as the starting
     * place. The result comes back to onActivityResult with request code OPEN_FOLDER.
     */
    private void saveFile(){
        // The starting location is a file: Uri built from the public Downloads path and serves
        // only as a hint to the folder picker.
        Uri uri = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        startActivityForResult(intent, OPEN_FOLDER);
    }

    /**
     * Uses the app's own OpenFileActivity rather than a system picker; its result is handled by
     * mStartForResult, not onActivityResult.
     */
    private void openFile(){
        Intent intent = new Intent(this, OpenFileActivity.class);
        mStartForResult.launch(intent);
    }

    /**
     * Registered as a field initializer, which runs while the activity is constructed.
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if(result.getResultCode() == Activity.RESULT_OK){
                        // OpenFileActivity returns a filesystem path in the "uri" extra, which is
                        // turned into a file: Uri before being handed to the presenter.
                        String uriString = result.getData().getStringExtra("uri");
                        Uri uri = Uri.fromFile(new File(uriString));
                        presenterTemplate.openFile(uri);
                    }

                }
            });



    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // OPEN_FOLDER hands the chosen tree Uri to the presenter for saving. OPEN_FILE opens the
        // returned Uri, but only when data is present.
        if(requestCode == OPEN_FOLDER && resultCode == Activity.RESULT_OK){
            Uri uri = data.getData();
            presenterTemplate.saveFile(uri);
        }else if(requestCode == OPEN_FILE && resultCode == Activity.RESULT_OK){
            if (data != null) {
                Uri uri = data.getData();
                presenterTemplate.openFile(uri);
            }
        }
        // On API 30 and later, when an activity started with request code PERMISSION_STORAGE
        // returns, storage access is checked again. If it is now granted, loading continues
        // without the user pressing load a second time.
        if (requestCode == PERMISSION_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionUtils.hasPermissions(this)){
                openFile();
            }
        }
        // The superclass is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the dialog inside runOnUiThread so the presenter can report messages from any thread.
     */
    @Override
    public void showDialog(String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any dialog still showing is cancelled first, so at most one message is on screen
                // at a time.
                if(alert != null){
                    if(alert.isShowing()){
                        alert.cancel();
                    }
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                // setCancelable(false) stops back presses and outside touches from closing the
                // dialog. It closes only through OK, whose empty listener relies on AlertDialog
                // dismissing itself when a button is clicked.
                alertDialog.setCancelable(false)
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.ok),  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alert = alertDialog.create();
                alert.show();
            }
        });
    }

    /**
     * Returning false leaves every key event to the fields' normal handling, so registering this
     * listener in onCreate does not change typing.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent event) {
        return false;
    }

    @Override
    public void error(int code){

    }
}
