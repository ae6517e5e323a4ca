/*
 * Drives the main screen: it keeps the templates from SQLiteMarker in listTemplate, shows them in
 * the view, and edits them by copy, paste, clear and export to JSON files. For the device link it
 * runs Bluetooth discovery through two receivers and connects to the first found device whose name
 * has one of three prefixes, answering its pairing request with a fixed PIN. The link lives in a
 * static BluetoothSlave shared by every Presenter instance. Once connected, a Timer sends a status
 * query every second, and replies come back through onBluetooth.onResponse into ParseCMD. Reading
 * or writing several templates works as a queue in listRead or listWrite: one command goes out,
 * the next only after its reply, and the timer gives up after a few silent ticks.
 */
package ru.norrevio.markerterminal;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.norrevio.markerterminal.DB.SQLiteMarker;
import ru.norrevio.markerterminal.Template.Template;

/**
 * The Context given to the constructor must be an Activity, since every permission request casts
 * it to one. mView.noResponse is called from the Timer's own thread, not only from the caller's.
 */
public class Presenter implements ContractMain.Presenter {
    /**
     * Request codes passed to requestPermissions; the Activity tells the results apart by them.
     */
    private static final int PERMISSION_REQUEST_CONNECT = 1;
    private static final int PERMISSION_REQUEST_SCAN = 2;
    SQLiteMarker sqLiteMarker;
    /**
     * Templates in the order the view shows them; the selection lists hold indexes into this list,
     * and the device slot number is index + 1.
     */
    List<Template> listTemplate;
    private ContractMain.ViewRead mView;
    /**
     * Set by copyTemplate and null until then, so pasteTemplate needs a copy made first.
     */
    public Template copyTemplate;
    private Context context;
    /**
     * Static, so a link started by one Presenter outlives it and is picked up by the constructor
     * and StartView of the next.
     */
    static BluetoothSlave threadConnectBTdevice;
    private onBluetooth onBluetooth;
    private MyTimerTask mMyTimerTask;
    private Timer mTimer;
    /**
     * Queues of 0-based positions; the head is the template whose command is in flight, and
     * ParseCMD removes it when its reply arrives.
     */
    List<Integer> listRead, listWrite;
    /**
     * Timer ticks since a queue last made progress.
     */
    int cnt_ask=0;
    public boolean isConnect=false;
    /**
     * PIN handed to a matching device when it asks to pair.
     */
    String BLE_PIN="5106";
    BluetoothAdapter bluetoothAdapter;

    private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.BLUETOOTH_CONNECT) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_CONNECT);
                    }
                }
                // A pairing request from a device named as the search looks for is answered with
                // the fixed PIN and bonding starts without user input; any other device is left to
                // the system. This receiver is registered with SYSTEM_HIGH_PRIORITY in searchBT.
                String name = device.getName();
                if (name == null || !(name.startsWith("PM-") || name.startsWith("PTM-") || name.startsWith("LKO-"))) {
                    return;
                }
                device.setPin(BLE_PIN.getBytes());
                Log.e(TAG, "Auto-entering pin");
                device.createBond();
                Log.e(TAG, "pin entered and request sent...");
            }
        }
    };
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Counts discovery starts within one search.
        int cnt_start=0;
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.BLUETOOTH_CONNECT) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_CONNECT);
                    }
                }
                String deviceName = device.getName();
                if(deviceName==null){
                    return;
                }

                // Only the first device with a known prefix is taken: once the link is started,
                // both receivers are removed, so later found events are not seen.
                if (deviceName.startsWith("PM-") || deviceName.startsWith("PTM-") || deviceName.startsWith("LKO-")) {
                    mView.founded();
                    threadConnectBTdevice =
                            BluetoothSlave.getInstance();
                    threadConnectBTdevice.setContext(context);
                    threadConnectBTdevice.connect(device,onBluetooth);
                    threadConnectBTdevice.start();
                    bluetoothAdapter.cancelDiscovery();
                    context.unregisterReceiver(receiver);
                    context.unregisterReceiver(broadCastReceiver);
                    cnt_start=0;
                }
            }
            else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
            {
                cnt_start++;
            }
            else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                // restart discovery once before reporting that nothing was found
                if(cnt_start<2){
                    // With cnt_start counting starts, a search runs two passes: start (1), finish,
                    // restart (2), finish, then notFoundBT.
                    bluetoothAdapter.startDiscovery();
                }else {
                    // Reset so the next search again gets one restart; the search is over, so
                    // both receivers go, as when a device is found.
                    cnt_start=0;
                    context.unregisterReceiver(receiver);
                    context.unregisterReceiver(broadCastReceiver);
                    mView.notFoundBT();
                }
            }
        }
    };

    /**
     * Sends the status query $RSST,3,0 in the same frame as every command: the text, '*',
     * Parser.CRC_NMEA over the text before '*', then CR LF. Its reply is handled by case 3 in
     * ParseCMD, which is what moves a write queue on.
     */
    private void timerTick() {
        String cmd = "$RSST,3,0*"+Parser.CRC_NMEA("$RSST,3,0")+"\r\n";
        Log.d("CMD",cmd);
        threadConnectBTdevice.write(cmd);
    }

    /**
     * Loads and shows the templates and builds the listener handed to BluetoothSlave. It then
     * checks the adapter: a missing one reports notMuduleBT, and a disabled one starts the system
     * enable request.
     */
    public Presenter(Context context, ContractMain.ViewRead view) {
        this.context=context;
        mView = view;
        sqLiteMarker = new SQLiteMarker(context);
        listTemplate = sqLiteMarker.getTemplates();
        listRead = new ArrayList<>();
        listWrite = new ArrayList<>();
        mView.updateData(listTemplate);

        onBluetooth= new onBluetooth() {
            @Override
            public void onFounded() {
                mView.founded();
            }

            @Override
            public void onConnected() {
                mView.connected();
                 // One query goes out at once, and the timer, with zero delay, sends another right
                 // after, then one every 1000 ms.
                 timerTick();
                mTimer= new Timer();
                mMyTimerTask = new MyTimerTask();
                mTimer.schedule(mMyTimerTask, 0, 1000);
                 isConnect=true;
            }

            @Override
            public void onDisconnected() {
                mView.disconnected();
                // mTimer is null if this instance never got onConnected, for example when the link
                // was made by an earlier Presenter.
                if (mTimer!=null)
                   mTimer.cancel();
                threadConnectBTdevice.cancel();
                threadConnectBTdevice.interrupt();
                isConnect=false;
                 threadConnectBTdevice.reset();
            }

            @Override
            public void onResponse(String mess) {
                Log.d("BLE","FORM1: "+mess);
                ParseCMD(mess);
            }
        };
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Device doesn't support Bluetooth
            mView.notMuduleBT();
        } else if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_CONNECT);
                }
            }
            this.context.startActivity(enableBtIntent);
        }
        // A link started by an earlier Presenter may still be running; this instance only shows
        // it, and its listener is switched here in StartView.
        if((threadConnectBTdevice!=null)&&threadConnectBTdevice.isStart){
            mView.connected();
            isConnect=true;
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void StartView() {
        // Reloads from the database each time the view starts. It also points the shared link's
        // listener at this instance, so replies reach this ParseCMD rather than a previous one.
        listTemplate = sqLiteMarker.getTemplates();
        mView.updateData(listTemplate);
        if(threadConnectBTdevice!=null){
            threadConnectBTdevice.setOnBluetooth(onBluetooth);

            if(!threadConnectBTdevice.isStart){
                mView.disconnected();
            }
        }
    }

    @Override
    public void searchBT() {


        // The pairing receiver is registered before discovery starts, so it is in place when a
        // found device asks to pair during connect.
        IntentFilter intentFilterPin = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intentFilterPin.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        context.registerReceiver(broadCastReceiver, intentFilterPin);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);

        // The permission prompt is asynchronous and discovery without the permission throws, so
        // this search ends as not found and Connect is offered again for after the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_REQUEST_SCAN);
                context.unregisterReceiver(receiver);
                context.unregisterReceiver(broadCastReceiver);
                mView.notFoundBT();
                return;
            }
        }
        bluetoothAdapter.startDiscovery();
    }

    @Override
    public void cmdReadTemplate(List<Integer> listCheckTemplate) {
        // The caller's list is kept, not copied: ParseCMD removes its head as each reply arrives.
        // An empty list sends nothing and leaves the controls as they are.
        listRead=listCheckTemplate;
        if(listRead.size()>0) {
            // Positions are 0-based and slots 1-based: selecting [0, 3] sends $RSST,4,1,1 now and
            // $RSST,4,1,4 after the first reply.
            String cmd = "$RSST,4,1," + (listRead.get(0) + 1);
            cmd = cmd + "*" + Parser.CRC_NMEA(cmd) + "\r\n";
            Log.d("CMD", cmd);
            threadConnectBTdevice.write(cmd);
            mView.controlDisable();
        }
    }

    @Override
    public void cmdWriteTemplate(List<Integer> listCheckTemplate) {
        // As with reads, the caller's list becomes the queue; the next entry is sent only when a
        // status reply of 2 arrives.
        listWrite=listCheckTemplate;
        if(listWrite.size()>0) {
            // Frame: $RSST,5,slot,name as hex,encoded template; position 2 goes out as slot 3.
            String cmd="$RSST,5,"+(listWrite.get(0)+1)+",";
            cmd=cmd+ Parser.textToHex(listTemplate.get(listWrite.get(0)).getNameTemplate());
            cmd=cmd+","+listTemplate.get(listWrite.get(0)).encode();
            cmd = cmd + "*" + Parser.CRC_NMEA(cmd) + "\r\n";
            Log.d("CMD", cmd);
            threadConnectBTdevice.write(cmd);
            mView.controlDisable();
        }
    }



    @Override
    public void exportToFiles(Uri uri, List<Integer> listCheckTemplate) {
        for(int i=0;i<listCheckTemplate.size();i++) {
            writeToFile(listTemplate.get(listCheckTemplate.get(i)),uri);
        }
        File yourFile = new File(uri.getPath());
        String name_folder = yourFile.getPath();
        // Only the part after the first ':' of the tree path is shown, so /tree/X:Docs gives Docs.
        // With no ':', indexOf gives -1 and the whole path is kept.
        name_folder=name_folder.substring(name_folder.indexOf(":")+1);
        String message = context.getString(R.string.msg_export)+": \n/"+name_folder;
        mView.showDialog(message);
    }

    @Override
    public void copyTemplate(int pos) {
        // Keeps a reference to the template, not a copy, and pasteTemplate later changes its ID.
        copyTemplate=listTemplate.get(pos);
        mView.updateData(listTemplate);
    }

    @Override
    public void pasteTemplate(List<Integer> pos) {
        for (int i:pos){
            // Each target is stored under its own database ID; the list is read back afterwards so
            // that every slot holds its own template rather than the one shared copy.
            int index=listTemplate.get(i).getID();
            copyTemplate.setID(index);
            listTemplate.set(i,copyTemplate);
            sqLiteMarker.updateTemplate(listTemplate.get(i));
        }
        listTemplate = sqLiteMarker.getTemplates();
        mView.updateData(listTemplate);
    }

    @Override
    public void clearTemplate(List<Integer> pos) {
        for (int i:pos){
            // No reload is needed: each slot keeps its own object, which is cleared in place and
            // saved.
            listTemplate.get(i).clear();
            sqLiteMarker.updateTemplate(listTemplate.get(i));
        }
        mView.updateData(listTemplate);
    }

    /**
     * Handles one reply line; lines not starting with $RSST are ignored. The rest are split on
     * commas, and the last field is cut at '*' so it holds only its value. Field 1 picks the case:
     * 3 is a status reply, 5 carries a template read from the device, and a number that does not
     * parse becomes -1 and falls to default.
     */
    private void ParseCMD(String mess){
        if (mess.startsWith("$RSST")) {
            String[] parse = mess.split(",");
            String sum=parse[parse.length-1];
            // A last field without '*' is not a complete frame, so the line is dropped.
            if (parse.length < 2 || sum.indexOf("*") < 0) {
                return;
            }
            sum=sum.substring(0,sum.indexOf("*"));
            parse[parse.length-1]=sum;
            switch (parseField(parse[1])) {
                case 3:

                    // Example: $RSST,3,0*CS splits to [$RSST, 3, 0*CS], the last field becomes 0,
                    // and the controls are enabled. The status is always taken from the last
                    // field, however many fields come before it.
                    int stat=parseField(parse[parse.length-1]);
                    switch (stat) {
                        case 0:
                                mView.controlEnable();
                            break;
                        case 1:
                            mView.controlDisable();
                            break;
                        // Status 2 moves the write queue on. With more than one entry, the head is
                        // dropped, the next template is sent and the timeout count restarts; with
                        // one left, the queue is emptied and the write reported complete. An empty
                        // queue ignores it.
                        case 2:
                            if(listWrite.size()>1){
                                listWrite.remove(0);
                                String cmd="$RSST,5,"+(listWrite.get(0)+1)+",";
                                cmd=cmd+ Parser.textToHex(listTemplate.get(listWrite.get(0)).getNameTemplate());
                                cmd=cmd+","+listTemplate.get(listWrite.get(0)).encode();
                                cmd = cmd + "*" + Parser.CRC_NMEA(cmd) + "\r\n";
                                Log.d("CMD", cmd);
                                threadConnectBTdevice.write(cmd);
                                mView.controlDisable();
                                cnt_ask=0;
                                mView.showToast(context.getString(R.string.toast_write)+(listWrite.get(0)+1));
                            }else if(listWrite.size()==1){
                                listWrite.clear();
                                mView.controlEnable();
                                mView.deselect();
                                mView.showDialog(context.getString(R.string.msg_write_comlete));
                            }

                            break;
                        default:
                            break;
                    }

                    break;
                case 5:
                    // Needs the fields $RSST, 5, slot, name hex and data hex. A shorter reply is
                    // ignored and does not advance listRead, so the timer ends up giving up.
                    if (parse.length < 5) {
                        break;
                    }
                    // The slot is 1-based: slot 2 updates index 1. A bad number (-1 from
                    // parseField gives -2) or a slot past the list is ignored.
                    int index = parseField(parse[2]) - 1;
                    if (index < 0 || index >= listTemplate.size()) {
                        break;
                    }

                    int[] bytes = Parser.hexToBytes(parse[4]);
                    // The name and database row change only if decode accepts the bytes; the queue
                    // moves on either way.
                    if (listTemplate.get(index).decode(bytes)) {
                        listTemplate.get(index).setNameTemplate(Parser.hexToText(parse[3]));
                        sqLiteMarker.updateTemplate(listTemplate.get(index));
                        mView.updateData(listTemplate);
                    }
                    // After removal, the new head is requested. Any other queue size, including an
                    // empty one, ends the read with the completion dialog.
                    if(listRead.size()>1) {
                        listRead.remove(0);
                        String cmd = "$RSST,4,1," + (listRead.get(0) + 1);
                        cmd = cmd + "*" + Parser.CRC_NMEA(cmd) + "\r\n";
                        Log.d("CMD", cmd);
                        threadConnectBTdevice.write(cmd);
                        cnt_ask=0;
                        mView.showToast(""+(listRead.get(0)+1));
                    }else{
                        listRead.clear();
                        mView.controlEnable();
                        mView.deselect();
                        mView.showDialog(context.getString(R.string.msg_read_comlete));
                    }
                    break;

                default:
                    break;
            }
        }


    }

    /**
     * Returns -1 for anything that is not a decimal int, such as an empty field, so callers land
     * in default or fail their range checks.
     */
    private static int parseField(String field) {
        try {
            return Integer.parseInt(field);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Creates name.pm3 in the picked folder tree and writes JSON {"name": ..., "records":
     * [{"lable": ..., "description": ...}, ...]}, with one record per entry of t.getList(). JSON
     * and I/O errors are printed and the method returns normally, so exportToFiles shows its
     * message either way.
     */
    public void writeToFile(Template t, Uri uri) {
        String nameFile=t.getNameTemplate();
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, uri);
        DocumentFile file = pickedDir.createFile("*/*", nameFile+".pm3");
        uri = file.getUri();

        try {
            ContentResolver contentResolver = context.getContentResolver();
            ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "w");
            FileOutputStream fileOutputStream =
                    new FileOutputStream(pfd.getFileDescriptor());

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", nameFile);
                JSONArray jsonArray = new JSONArray();

                for (int i=0;i<t.getList().size();i++) {
                    JSONObject jsonObjectRecord = new JSONObject();
                    jsonObjectRecord.put("lable", t.getLable(i));
                    jsonObjectRecord.put("description", t.getDescription(i));
                    jsonArray.put(jsonObjectRecord);
                }
                jsonObject.put("records", jsonArray);
                fileOutputStream.write(jsonObject.toString().getBytes());

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            pfd.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once a second on the Timer's thread after connection. Besides sending the status query,
     * it counts ticks while a read or write queue is waiting. The count restarts whenever the next
     * item is sent, so on the fourth tick without progress both queues are cleared and noResponse
     * is called.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            timerTick();
            // give up on a pending read/write after several ticks without an answer
            if(listRead.size()>0||listWrite.size()>0){
                cnt_ask++;
                if(cnt_ask>3){
                    listWrite.clear();
                    listRead.clear();
                    cnt_ask=0;
                    mView.noResponse();
                }
            }else {
                cnt_ask=0;
            }
        }
    }
}
