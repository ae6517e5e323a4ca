/*
 * Manages one stored template on screen: loads it by id from SQLiteMarker, shows it with the label
 * and description dictionaries, saves edits, exports and imports it as a JSON .pm3 document, and
 * uploads it over the shared Bluetooth connection. Outgoing commands wait in listCMD and only the
 * head is written. Each type-3 reply with status 2 drops the head and sends the next, so a send to
 * the marker runs as an upload followed by a write command. template is the working copy every
 * method reads and changes; oldTemplate holds what an edit cancel or a failed import restores.
 */
package ru.norrevio.markerterminal.Template;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.norrevio.markerterminal.BluetoothSlave;
import ru.norrevio.markerterminal.DB.SQLiteMarker;
import ru.norrevio.markerterminal.Parser;
import ru.norrevio.markerterminal.R;
import ru.norrevio.markerterminal.onBluetooth;

public class PresenterTemplate implements ContractTemplate.PresenterTemplate, onBluetooth {
    private Context context;
    private ContractTemplate.ViewTemplate mView;
    /**
     * Shared singleton connection; this presenter registers as its listener so replies arrive in
     * onResponse.
     */
    BluetoothSlave bluetoothSlave;

    Template template;
    Template oldTemplate;
    SQLiteMarker sqLiteMarker;
    /**
     * Database key of the template, used for every load and name update.
     */
    int id;
    /**
     * Zero-based template slot; commands send it as index+1, so slot 0 goes out as 1.
     */
    int index;
    /**
     * Pending commands. Only element 0 is ever written; later ones wait for a status-2 reply.
     */
    List<String> listCMD;
    boolean cmd_to_marker = false;

    public PresenterTemplate(Context mContext, int id, ContractTemplate.ViewTemplate mView, int index){
        this.context = mContext;
        this.mView = mView;
        this.id = id;
        this.index = index;
        sqLiteMarker = new SQLiteMarker(mContext);
        // The template must be loaded before updateView and calculateTemplate use it.
        template = sqLiteMarker.getTemplate(id);
        mView.updateView(template);
        mView.setDictionary(sqLiteMarker.getLables(), sqLiteMarker.getDescriptions());
        calculateTemplate(template);

        bluetoothSlave = BluetoothSlave.getInstance();
        bluetoothSlave.setOnBluetooth(this);

        listCMD = new ArrayList<>();
    }

    @Override
    public void start() {
        // Registers again with the current singleton, so replies are routed to this presenter
        // after the screen starts.
        bluetoothSlave = BluetoothSlave.getInstance();
        bluetoothSlave.setOnBluetooth(this);
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onResponse(String response) {
        Log.d("BLE", "FORM2: "+response);
        // Reply strings are turned into status codes and view updates by ParseCMD.
        ParseCMD(response);
    }



    @Override
    public void onDisconnected() {
        mView.disconnected();
    }

    @Override
    public void onFounded() {

    }
    @Override
    public void updateName(String newName) {
        sqLiteMarker.updateName(id, newName);
    }
    @Override
    public void updateLabel(int position, String label) {
        // The record is saved only when Template.updateLable reports true; a false result leaves
        // the database untouched.
        if (template.updateLable(position, label))
            sqLiteMarker.updateTemplate(template);

    }
    @Override
    public void updateDescription(int position, String description) {
        if (template.updateDescription(position, description))
            sqLiteMarker.updateTemplate(template);
    }
    @Override
    public void sendToPM3() {
        String CMD = createCMDtoPM3(template);
        // A new send starts a new queue: the marker command of an earlier send is never
        // acknowledged with status 2, so it would otherwise stay at the head.
        listCMD.clear();
        listCMD.add(CMD);
        Log.d("CMD", CMD);
        cmd_to_marker = false;
        // Only the head is written. Because cmd_to_marker is false, its status-2 reply shows the
        // one-step completion message.
        bluetoothSlave.write(listCMD.get(0));
    }

    @Override
    public void sendToMarker() {
        String CMD = createCMDtoPM3(template);
        // The queue becomes [template upload, marker write]. The marker command is written only
        // after the upload is acknowledged with status 2, and its own status 2 then empties the
        // queue.
        listCMD.clear();
        listCMD.add(CMD);
        String CMDtoMarker = createCMDtoMarker();
        listCMD.add(CMDtoMarker);
        Log.d("CMD", CMDtoMarker);
        cmd_to_marker = true;
        bluetoothSlave.write(listCMD.get(0));

    }

    @Override
    public void editTemplate() {
        mView.editEnable();
        // Remembers the template for editCancelTemplate to restore.
        oldTemplate = template;
    }
    @Override
    public void editCancelTemplate(){
        template = oldTemplate;
        mView.updateView(template);
        mView.editDisable();
        // Recomputes the size indicator for the restored template.
        calculateTemplate(template);
    }
    @Override
    public void editSaveTemplate(String name, String[] label, String[] descriptions) {
        // label and descriptions must hold at least six entries. The item list is replaced by six
        // new rows built from them.
        template.setNameTemplate(name);
        // The name is stored through updateName, and then the whole template is stored through
        // updateTemplate.
        updateName(name);
        List<ItemTemplate> items = new ArrayList<>();
        for (int i=0; i<6; i++){
            items.add(new ItemTemplate(label[i], descriptions[i]));
        }
        template.setList(items);
        sqLiteMarker.updateTemplate(template);
        mView.editDisable();

    }

    @Override
    public void saveFile(Uri path) {
        writeToFile(template, path);
        // Keeps only the part after the first ':'. For example, a path "/tree/primary:Documents"
        // gives "Documents", which is shown as "/Documents".
        String filePath = new File(path.getPath()).getPath();
        filePath = filePath.substring(filePath.indexOf(":")+1);
        String msg = context.getString(R.string.msg_export)
                + ": \n/" + filePath;
        mView.showDialog(msg);
    }

    private void writeToFile(Template template, Uri path) {
        String nameTemplate = template.getNameTemplate();
        // path must be a document tree URI. The new file is named after the template with a ".pm3"
        // suffix, the suffix openFile accepts.
        DocumentFile file = DocumentFile.fromTreeUri(context, path).createFile("*/*", nameTemplate + ".pm3");
        Uri fileUri = file.getUri();
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(fileUri, "w");
            FileOutputStream output = new FileOutputStream(pfd.getFileDescriptor());

            try {
                // Produces {"name": ..., "records": [{"lable": ..., "description": ...}, ...]}
                // with one record per list item, using the keys openFile reads back.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", nameTemplate);

                JSONArray listRecords = new JSONArray();
                for (int j=0; j<template.getList().size(); j++){
                    JSONObject item = new JSONObject();
                    item.put("lable", template.getLable(j));
                    item.put("description", template.getDescription(j));
                    listRecords.put(item);
                }

                jsonObject.put("records", listRecords);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                output.write(jsonObject.toString().getBytes());

            } catch (JSONException e) {
                // A JSON error is only logged; the created file keeps whatever was written before
                // it.
                e.printStackTrace();
            }
            pfd.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private String readTextFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            // readLine strips line terminators, so lines are joined with no separator. This leaves
            // JSON meaning unchanged, since JSON strings cannot hold raw line breaks.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }
    @Override
    public void openFile(Uri path) {
        // A copy as stored, since the import changes template in place before it can fail.
        this.oldTemplate = sqLiteMarker.getTemplate(id);
        //-------переделать------------------
        String newPath = path.getPath();
        // The local index shadows the field. A name ending ".pm3" passes; a path with no '.' gives
        // lastIndexOf -1, so the whole path is tested. Any other path returns with no dialog.
        int index = newPath.lastIndexOf(".");
        String lastStringPath = newPath.substring(index+1);
        if (!lastStringPath.startsWith("pm3"))
            return;
        try {
            String text = readTextFromUri(path);
            JSONObject json = new JSONObject(text);

            String name = json.getString("name");
            template.setNameTemplate(name);
            JSONArray jsonArray = json.getJSONArray("records");
            // Records are written by position onto the existing items. A file with more records
            // than the list makes get(z) throw, which lands in the last catch. Fewer records leave
            // the remaining items as they were.
            for (int z=0; z<jsonArray.length(); z++){
                JSONObject jsonObject = jsonArray.getJSONObject(z);
                String lable = jsonObject.optString("lable");
                // optString yields the text "null" for a JSON null, so both a JSON null and a
                // literal "null" become empty. A missing key already gives "".
                if (lable.equals("null"))
                    lable = "";

                String description = jsonObject.optString("description");
                if (description.equals("null"))
                    description = "";

                template.getList().get(z).setLable(lable);
                template.getList().get(z).setDescription(description);
            }

            mView.updateView(template);
            // Only a fully parsed file reaches this point; it is shown first and then persisted.
            sqLiteMarker.updateTemplate(template);
            String msg = context.getString(R.string.msg_import);
            mView.showDialog(msg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            String msg = context.getString(R.string.msg_erroer_import);
            mView.showDialog(msg);
            // All three failure branches put back the stored copy taken at the start, discarding
            // partial changes to the working template.
            template = oldTemplate;
        } catch (IOException e) {
            e.printStackTrace();
            String msg = context.getString(R.string.msg_erroer_import);
            mView.showDialog(msg);
            template = oldTemplate;
        } catch (Exception e){
            e.printStackTrace();
            String msg = context.getString(R.string.msg_erroer_import);
            mView.showDialog(msg);
            template = oldTemplate;
        }
    }


    private String createCMDtoPM3(Template template){
        //$RSST,5,<template number>,<template name>,<records>*<checksum>
        String CMD = "$RSST,5,"+(index+1)+","+Parser.textToHex(template.getNameTemplate());
        CMD = CMD + ","+template.encode();
        // The checksum covers everything before '*', unlike in createCMDtoMarker, and CRLF ends
        // the line.
        CMD = CMD + "*"+Parser.CRC_NMEA(CMD)+"\r\n";
        return CMD;

    }
    private String createCMDtoMarker(){
        // For example, index 2 gives "$RSST,4,2,3*" followed by its checksum and CRLF.
        String CMD = "$RSST,4,2,"+(index+1);
        // here the checksum is computed over the string including '*'
        CMD = CMD + "*";
        CMD = CMD + Parser.CRC_NMEA(CMD)+"\r\n";
        return CMD;

    }
    @Override
    public int calculateTemplate(String[] label, String[] description) {
        List<ItemTemplate> items = new ArrayList<>();
        for (int i=0; i<6; i++){
            items.add(new ItemTemplate(label[i], description[i]));
        }
        Template template = new Template();
        template.setList(items);
        String encodeTemplate = template.encode();
        return encodeTemplate.length()/2;
    }
    public void calculateTemplate(Template template){
        // Applies the same measure to a full template, but sends the value to the view as progress
        // instead of returning it.
        String encodeTemplate = template.encode();
        mView.showProgress(encodeTemplate.length()/2);
    }
    private void ParseCMD(String response) {
        //-----------Ответ на отрпавку-----------------------
        if (response.startsWith("$RSST")){
            // For example, "$RSST,3,2*4A" splits into ["$RSST","3","2*4A"], and the last field is
            // cut at '*' to leave "2". Field 1 is the reply type and the last field is the status.
            String[] CMD = response.split(",");
            String lastCMD = CMD[CMD.length - 1];
            CMD[CMD.length - 1] = lastCMD.substring(0, lastCMD.indexOf("*"));
            // Only type 3 replies are acted on; other types and unlisted status values are
            // ignored.
            if (Integer.parseInt(CMD[1])==3)
                switch (Integer.parseInt(CMD[CMD.length - 1])){
                    case 1: mView.controlDisable();
                        break;
                    case 0: mView.controlEnable();
                        break;
                    case 2:
                        // Status 2 acknowledges the head. With more queued, the head is dropped
                        // and the next command is sent. With one left, the queue empties and
                        // cmd_to_marker picks the completion message. An empty queue does nothing.
                        if (listCMD.size()>1) {
                            listCMD.remove(0);
                            bluetoothSlave.write(listCMD.get(0));
                        } else
                            if (listCMD.size()==1) {
                                listCMD.clear();
                                if (!cmd_to_marker)
                                    mView.showDialog(context.getString(R.string.msg_write_comlete_one));
                                else
                                    mView.showDialog(context.getString(R.string.msg_write_comlete_marker));
                            }
                        break;
                    // Statuses 4 to 7 each report a marker write result in a dialog without
                    // touching the queue.
                    case 7: mView.showDialog(context.getString(R.string.msg_write_marker_fail));
                        break;
                    case 6: mView.showDialog(context.getString(R.string.msg_write_marker_error));
                        break;
                    case 5: mView.showDialog(context.getString(R.string.msg_write_marker_no_id));
                        break;
                    case 4: mView.showDialog(context.getString(R.string.msg_write_marker_ok));
                        break;
                }

        }
    }

}
