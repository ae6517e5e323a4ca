/*
 * Robolectric tests that drive MainActivity and TemplateActivity against the Pm3Device pm3, served
 * on a shadow Bluetooth device, covering connecting, pairing, polling, reading and writing
 * template slots, and sending to a marker. Each test calls start or connected to build the main
 * screen, then waits on the status text or Screens.dialog while the connection works on other
 * threads. Device slots are numbered from 1 and list rows from 0, so slot n shows at row n - 1.
 * phone prepares permissions, location, the adapter and the nearby device before each test, and
 * closeLink tears a live link down after it.
 */
package ru.norrevio.markerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.norrevio.markerterminal.Screens.dialog;
import static ru.norrevio.markerterminal.Screens.row;
import static ru.norrevio.markerterminal.Screens.text;
import static ru.norrevio.markerterminal.Screens.waitFor;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothSocket;

import host.BluetoothDiscovery;
import host.Pm3Device;
import ru.norrevio.markerterminal.DB.SQLiteMarker;
import ru.norrevio.markerterminal.Template.Template;
import ru.norrevio.markerterminal.Template.TemplateActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothDiscovery.class)
public class BluetoothTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests put slots in it with store and read back what the app sent with received, name and
     * data.
     */
    private final Pm3Device pm3 = new Pm3Device();
    private BluetoothDevice device;
    private MainActivity main;
    private RecyclerView list;
    private TextView status;

    @Before
    public void phone() throws Exception {
        // a fresh process: no connection from an earlier run
        Presenter.threadConnectBTdevice = null;
        // Static connection state outlives a test in the same JVM, so it is cleared here before
        // the next activity is built.
        BluetoothSlave.getInstance().reset();
        // Location and the scan and connect permissions are granted so the search can start;
        // single tests deny them or switch location off again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("00:12:6F:00:00:03");
        shadowOf(device).setName("PM-3 0003");
        pm3.serve(device);
        BluetoothDiscovery.setNearby(device);
    }

    @After
    public void closeLink() throws Exception {
        // Only a live link needs dropping; tests that never connected, or that already lost the
        // link, skip this.
        if (main != null && main.presenter.isConnect) {
            pm3.dropLink();
            // as on returning to the main screen, its presenter hears of the link again
            main.presenter.StartView();
            // Waiting for isConnect to turn false keeps this test's connection from running into
            // the next test.
            waitFor(() -> !main.presenter.isConnect);
        }
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recyclerView);
        status = main.findViewById(R.id.textView);
    }

    private String string(int id) {
        return app.getString(id);
    }

    /** Connect, and Next on the PIN hint. */
    private void connect() {
        main.findViewById(R.id.buttonConnect).performClick();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        // The first dialog after Connect is the PIN hint, which must mention 5106, the PIN the
        // PM-3 later gets while pairing.
        assertTrue(shadowOf(hint).getMessage().toString().contains("5106"));
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private void connected() throws InterruptedException {
        start();
        connect();
        // the presenter counts the link as up only after the status shows it
        waitFor(() -> status.getText().toString().equals(string(R.string.textConnect)) && main.presenter.isConnect);
    }

    private void check(int position) {
        ((CheckBox) row(list, position).findViewById(R.id.checkBox)).performClick();
    }

    @Test
    public void connectFindsThePm3AndPollsIt() throws Exception {
        connected();
        assertEquals(app.getColor(R.color.green), status.getCurrentTextColor());
        assertEquals(View.GONE, main.findViewById(R.id.buttonConnect).getVisibility());
        // The app must have sent "$RSST,3,0" followed by a star and the Parser.CRC_NMEA checksum
        // of that text.
        waitFor(() -> pm3.received().contains("$RSST,3,0*" + Parser.CRC_NMEA("$RSST,3,0")));
    }

    @Test
    public void connectAsksForLocationWhenItIsOff() {
        // With location off, Connect only asks to turn it on: the gps_on dialog shows and no
        // discovery starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        start();
        main.findViewById(R.id.buttonConnect).performClick();
        assertEquals(string(R.string.gps_on), dialog());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void nothingFoundAfterTheOneRestart() throws Exception {
        // With nothing nearby, the search finds nothing and ends with textNoFound, and Connect is
        // visible again.
        BluetoothDiscovery.setNearby(null);
        start();
        connect();
        waitFor(() -> status.getText().toString().equals(string(R.string.textNoFound)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonConnect).getVisibility());
    }

    /**
     * The search counts as active while any registered receiver listens for pairing requests,
     * since that receiver is the one that answers them.
     */
    private boolean searching() {
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                return true;
            }
        }
        return false;
    }

    private static BluetoothDevice named(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Broadcasts a pairing request from the given device to any such receiver.
     */
    private void pairingRequest(BluetoothDevice from) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, from));
    }

    @Test
    public void thePinGoesOnlyToAPm3AndOnlyWhileSearching() throws Exception {
        BluetoothDiscovery.setNearby(null);
        start();
        main.findViewById(R.id.buttonConnect).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The receiver is registered on a later main-looper task, so tasks run one at a time, up
        // to 100, until it appears; without this the requests below would reach no one.
        for (int i = 0; i < 100 && !searching(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        BluetoothDevice phone = named("00:11:22:33:44:55", "Phone");
        pairingRequest(phone);
        pairingRequest(device);
        waitFor(() -> status.getText().toString().equals(string(R.string.textNoFound)));
        // Both requests came during the search, yet only the PM-3 gets the PIN 5106, and the
        // device named Phone gets none.
        assertNull(shadowOf(phone).getPin());
        assertEquals("5106", new String(shadowOf(device).getPin()));

        // the search is over, and with it the answering of requests
        assertFalse(searching());
        // Another PM-3 address that asks after the search has ended still gets no PIN, because the
        // receiver is gone.
        BluetoothDevice another = named("00:12:6F:00:00:04", "PM-3 0004");
        pairingRequest(another);
        Screens.idle();
        assertNull(shadowOf(another).getPin());
    }

    @Test
    public void withoutTheScanPermissionTheSearchAsksAndConnectComesBack() throws Exception {
        // Without scan permission the search does not run: the status shows textNoFound right
        // after connect, with no waiting, and Connect stays visible.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        start();
        connect();
        assertEquals(string(R.string.textNoFound), status.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonConnect).getVisibility());

        // Granting the permission lets the same screen connect on a second press without
        // restarting the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        connect();
        waitFor(() -> status.getText().toString().equals(string(R.string.textConnect)) && main.presenter.isConnect);
    }

    @Test
    public void aLostLinkShowsDisconnected() throws Exception {
        connected();
        // Dropping the link from the device side must reset the status, the button and isConnect.
        pm3.dropLink();
        waitFor(() -> status.getText().toString().equals(string(R.string.textDisConnect)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonConnect).getVisibility());
        assertFalse(main.presenter.isConnect);
    }

    @Test
    public void settingsAreRefusedWhileConnected() throws Exception {
        connected();
        Screens.idle();
        // Opening settings while connected gives the msg_settings dialog; the loop drains every
        // started intent and checks that none targets SettingsActivity.
        shadowOf(main).clickMenuItem(R.id.item_setting);
        assertEquals(string(R.string.msg_settings), dialog());
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(SettingsActivity.class.getName(), String.valueOf(next.getComponent()));
        }
    }

    @Test
    public void readStoresTheDevicesTemplates() throws Exception {
        // Slots 2 and 4 on the device show at rows 1 and 3, which are checked, so Read fetches
        // only those.
        pm3.store(2, "Газ", "18c1c8be8000");
        pm3.store(4, "Опора 7", "18c2c208080a00");
        connected();
        check(1);
        check(3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonRead).getVisibility());
        main.findViewById(R.id.buttonRead).performClick();
        waitFor(() -> string(R.string.msg_read_comlete).equals(dialog()));
        // Row 1 shows the slot name and a preview of its first label and description, and slot 4
        // is checked in the database at index 3.
        assertEquals("Газ", text(row(list, 1), R.id.textItemName));
        assertEquals("Компания Keyhole Repair", text(row(list, 1), R.id.textItemPreview));
        Template stored = new SQLiteMarker(app).getTemplates().get(3);
        assertEquals("Опора 7", stored.getNameTemplate());
        assertEquals("A", stored.getLable(0));
        assertEquals("5", stored.getDescription(0));
        assertTrue(main.findViewById(R.id.buttonRead).isEnabled());
    }

    @Test
    public void aBlankLineFromThePm3IsSkipped() throws Exception {
        pm3.store(1, "Газ", "18c1c8be8000");
        connected();
        // A bare newline is written into the input feeder of the socket shadow for the SPP uuid
        // before Read; the read must pass over that empty line and still complete with slot 1 in
        // row 0.
        ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(Pm3Device.SPP));
        socket.getInputStreamFeeder().write('\n');
        check(0);
        main.findViewById(R.id.buttonRead).performClick();
        waitFor(() -> dialog() != null);
        assertEquals(string(R.string.msg_read_comlete), dialog());
        assertEquals("Газ", text(row(list, 0), R.id.textItemName));
    }

    @Test
    public void readWithNoAnswerGivesUp() throws Exception {
        connected();
        // A silent pm3 answers nothing, so Read stays disabled until the app gives up with its
        // no-answer message; Read is then enabled again and Write is still offered.
        pm3.setSilent(true);
        check(0);
        main.findViewById(R.id.buttonRead).performClick();
        assertFalse(main.findViewById(R.id.buttonRead).isEnabled());
        waitFor(() -> "Нет ответа от ПМ-3".equals(dialog()));
        assertTrue(main.findViewById(R.id.buttonRead).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonWrite).getVisibility());
    }

    @Test
    public void writeSendsEachCheckedSlotInTurn() throws Exception {
        // Rows 0 and 2 hold templates in the database; checking them and writing sends them to
        // device slots 1 and 3.
        Screens.store(app, 0, "Газ", "Компания", "Газсеть", "Глубина", "120");
        Screens.store(app, 2, "Вода", "Тип", "ПВХ");
        connected();
        check(0);
        check(2);
        main.findViewById(R.id.buttonWrite).performClick();
        waitFor(() -> string(R.string.msg_write_comlete).equals(dialog()));
        assertEquals("Газ", pm3.name(1));
        // Each slot's data must equal the stored template's encode(), and slot 2, whose row was
        // not checked, gets nothing.
        assertEquals(new SQLiteMarker(app).getTemplates().get(0).encode(), pm3.data(1));
        assertEquals("Вода", pm3.name(3));
        assertEquals(new SQLiteMarker(app).getTemplates().get(2).encode(), pm3.data(3));
        assertNull(pm3.data(2));
    }

    /**
     * Clicking a row starts TemplateActivity, but Robolectric only records the intent, so the
     * activity is built from it here.
     */
    private TemplateActivity openTemplate(int position) {
        row(list, position).performClick();
        return Robolectric.buildActivity(TemplateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void templateScreenSendsToThePm3AndToAMarker() throws Exception {
        Screens.store(app, 4, "Кабель", "Кабель №", "17");
        connected();
        TemplateActivity screen = openTemplate(4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewPM3).getVisibility());
        screen.findViewById(R.id.textViewMarker).performClick();
        waitFor(() -> string(R.string.msg_write_marker_ok).equals(dialog()));
        // Row 4 is device slot 5: the marker action leaves the template in pm3 slot 5 and sends a
        // line naming slot 5 with its checksum.
        assertEquals("Кабель", pm3.name(5));
        assertTrue(pm3.received().contains("$RSST,4,2,5*" + Parser.CRC_NMEA("$RSST,4,2,5")));

        // Slot 5 is overwritten on the device, so the PM-3 action must write the template again
        // for the name to come back.
        pm3.store(5, "", "00");
        screen.findViewById(R.id.textViewPM3).performClick();
        waitFor(() -> string(R.string.msg_write_comlete_one).equals(dialog()));
        assertEquals("Кабель", pm3.name(5));
    }

    @Test
    public void templateScreenShowsEachMarkerResultAndTheDeviceStatus() throws Exception {
        connected();
        TemplateActivity screen = openTemplate(0);
        // Each pair sets a marker result on pm3 and gives the message the screen must show for it;
        // the dialog is dismissed before the next press.
        int[][] results = {{5, R.string.msg_write_marker_no_id}, {6, R.string.msg_write_marker_error}, {7, R.string.msg_write_marker_fail}};
        for (int[] result : results) {
            pm3.setMarkerResult(result[0]);
            screen.findViewById(R.id.textViewMarker).performClick();
            waitFor(() -> string(result[1]).equals(dialog()));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        // While pm3 reports busy, both send actions are disabled, and they are enabled again when
        // it is not.
        pm3.setBusy(true);
        waitFor(() -> !screen.findViewById(R.id.textViewPM3).isEnabled());
        assertFalse(screen.findViewById(R.id.textViewMarker).isEnabled());
        pm3.setBusy(false);
        waitFor(() -> screen.findViewById(R.id.textViewPM3).isEnabled());
    }

    @Test
    public void templateScreenHidesSendingWhileNotConnected() {
        start();
        TemplateActivity screen = openTemplate(0);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.textViewPM3).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.textViewMarker).getVisibility());
    }

    @Test
    public void badRepliesAreIgnoredAndAStrayAcknowledgementSendsNothing() throws Exception {
        connected();
        // The replies go straight to the app's onBluetooth callback, not through the socket.
        onBluetooth replies = BluetoothSlave.getInstance().onBluetooth;
        int sent = pm3.received().size();
        // Lines with a second field of 11 or x, too few fields, no star, no fields at all, or a
        // lone 3,2 reply must each be dropped.
        replies.onResponse("$RSST,5,11,41,18c2c208080a00*00");
        replies.onResponse("$RSST,5,x,41,18c2c208080a00*00");
        replies.onResponse("$RSST,5,1,41*00");
        replies.onResponse("$RSST,3,2");
        replies.onResponse("$RSST*00");
        replies.onResponse("$RSST,3,2*00");
        Screens.idle();
        assertNull(dialog());
        assertEquals("", text(row(list, 0), R.id.textItemName));
        // Everything the app sent after the bad lines is the poll, so none of them made it read or
        // write.
        for (String line : pm3.received().subList(sent, pm3.received().size())) {
            assertTrue(line, line.startsWith("$RSST,3,0"));
        }
    }
}
