/*
 * Keeps one app-wide Bluetooth serial link to a device and passes the device's replies to an
 * onBluetooth listener. The caller sets a context and calls connect to build an RFCOMM socket. It
 * then starts the thread, whose run opens the socket and launches a ThreadConnected reader. That
 * reader splits incoming bytes into lines and hands only lines beginning with "$RS" to onResponse,
 * and write sends text through the reader's output stream. A Thread can be started only once, so
 * reset swaps in a fresh instance for the next connection.
 */
package ru.norrevio.markerterminal;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothSlave extends Thread {
    /**
     * Shared instance returned by getInstance; reset replaces it, so callers still holding the old
     * reference keep the old object.
     */
    public static BluetoothSlave INSTANCE = new BluetoothSlave();
    Context context;
    private BluetoothSocket bluetoothSocket = null;
    onBluetooth onBluetooth;
    BluetoothDevice device;
    ThreadConnected myThreadConnected;
    /**
     * Set true once the reader thread is started and cleared when a write fails; cancel leaves it
     * unchanged.
     */
    public boolean isStart;
    private static final int PERMISSION_REQUEST_CONNECT = 111;

    private BluetoothSlave() {
    }

    public static BluetoothSlave getInstance() {
        return INSTANCE;
    }

    public void reset() {
        INSTANCE = new BluetoothSlave();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnBluetooth(ru.norrevio.markerterminal.onBluetooth onBluetooth) {
        this.onBluetooth = onBluetooth;
    }

    /**
     * Only prepares the socket; nothing is opened until run. The context must be set first, and on
     * Android 12 and newer it must be an Activity, because it is cast for the permission request.
     * On IOException the socket stays null and run returns at once.
     */
    public void connect(BluetoothDevice device, ru.norrevio.markerterminal.onBluetooth onBluetooth){
        this.device = device;
        this.onBluetooth = onBluetooth;
        try {
            UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_CONNECT);
                }
            }
            bluetoothSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void run() {

        boolean success = false;
        // No socket could be made in connect(); as with a failed connect, no reader is started.
        if (bluetoothSocket == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_CONNECT);
                }
            }
            // Blocks until the link opens or fails; on failure the socket is closed and no reader
            // is started, so no callback fires.
            bluetoothSocket.connect();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                bluetoothSocket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        }

        if(success) {  //коннект
            //ОПРОС
            myThreadConnected = new ThreadConnected(bluetoothSocket);
            myThreadConnected.start();
            isStart = true;
            // onConnected is called from this background thread, not from the UI thread.
            onBluetooth.onConnected();
        }

    }


    /**
     * Needs a run that connected, since myThreadConnected is set only then. The reader checks the
     * interrupt flag only between reads, and closing the socket makes a blocked read throw, which
     * also ends its loop.
     */
    public void cancel() {
        try {
            myThreadConnected.interrupt();
            bluetoothSocket.close();
        } catch (IOException e) {e.printStackTrace();
        }
    }
    /**
     * Encodes with the platform default charset and writes on the caller's thread; before a
     * successful run there is no reader to write through.
     */
    public void write(String message){
        byte [] buffer = message.getBytes();
        myThreadConnected.write(buffer,0,buffer.length);
    }
    public class ThreadConnected extends Thread {
        private InputStream connectedInputStream;
        private OutputStream connectedOutputStream;
        public boolean isConnect;
        /**
         * Collects the bytes of the line being read and is emptied each time a newline arrives.
         */
        private StringBuilder sb = new StringBuilder();

        private ThreadConnected(BluetoothSocket socket) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            connectedInputStream = in;
            connectedOutputStream = out;
            isConnect = true;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    int bytes;
                    byte[] buffer = new byte[1];

                    if (isInterrupted()) throw new InterruptedException();
                    // Reads one byte per pass, so "$RS1\n" takes five passes before "$RS1" is
                    // handed out without its newline.
                    bytes = connectedInputStream.read(buffer,0,1);
                    String strIncom = new String(buffer,0,bytes);
                    sb.append(strIncom);
                    int endOfLineIndex = sb.indexOf("\n");
                    // An empty line is dropped with the buffer, so the next line starts clean.
                    if (endOfLineIndex>=0) {
                        String sbprint = sb.substring(0, endOfLineIndex);
                        sb.delete(0, sb.length());
                        Log.d("CMD", "read: Reading from outputstream: " + sbprint);
                        //  RS
                        if (sbprint.startsWith("$RS")) {
                            onBluetooth.onResponse(sbprint);
                            continue;
                        }
                        // PT, LKO and PM lines end up like any other non-$RS line: read and
                        // dropped with no callback.
                        if (sbprint.startsWith("PT") || sbprint.startsWith("LKO")) {
                            continue;
                        }
                        if (sbprint.startsWith("PM")) {
                            continue;
                        }
                    }
                } catch (IOException e) {
                    // A read failure ends the loop with no callback and leaves isConnect
                    // unchanged.
                    interrupt();
                    break;
                } catch (InterruptedException e) {
                    isConnect = false;
                    interrupt();
                    e.printStackTrace();
                    break;
                }
            }
        }

        /**
         * A failed write marks the link down both here and in the outer object, then reports
         * onDisconnected.
         */
        private void write(byte[] buffer, int sta, int end) {
            try {
                connectedOutputStream.write(buffer,sta,end);
            } catch (IOException e) {
                isConnect = false;
                onBluetooth.onDisconnected();
                isStart = false;
                e.printStackTrace();
            }



        }
    }
}
