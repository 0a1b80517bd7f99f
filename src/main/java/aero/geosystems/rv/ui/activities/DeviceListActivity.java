package aero.geosystems.rv.ui.activities;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices and, after a scan, the ones found nearby. The chosen device's
 * address and name are stored as the receiver's, and the address is returned as
 * Config.EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener {

    private BluetoothAdapter mBtAdapter;
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayAdapter<String> mPairedAdapter;
    private ArrayAdapter<String> mNewAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && !mDevices.contains(device)) {
                mNewAdapter.add(device.getName() + "\n" + device.getAddress());
                mDevices.add(device);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_device_list);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.action_bar_title_bluetooth_devices);
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        mPairedAdapter = new ArrayAdapter<>(this, R.layout.view_device_name);
        mNewAdapter = new ArrayAdapter<>(this, R.layout.view_device_name);
        // Paired devices come first in mDevices, so a row's position in the paired list is its
        // index there, and a found device's index follows them.
        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
            mPairedAdapter.add(device.getName() + "\n" + device.getAddress());
            mDevices.add(device);
        }
        ListView paired = (ListView) findViewById(R.id.paired_devices);
        paired.setAdapter(mPairedAdapter);
        paired.setOnItemClickListener(this);
        ListView found = (ListView) findViewById(R.id.new_devices);
        found.setAdapter(mNewAdapter);
        found.setOnItemClickListener(this);

        registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtAdapter.startDiscovery();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBtAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mBtAdapter.cancelDiscovery();
        BluetoothDevice device = mDevices.get(parent.getId() == R.id.paired_devices
                ? position : mPairedAdapter.getCount() + position);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getString(R.string.pref_key_last_successful_bt_address), device.getAddress())
                .putString(getString(R.string.pref_key_last_successful_bt_name), device.getName())
                .apply();
        Intent intent = new Intent();
        intent.putExtra(Config.EXTRA_DEVICE_ADDRESS, device.getAddress());
        ActivityFinisher.finishActivityWithResult(this, RESULT_OK, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityFinisher.finishActivityWithResult(this, RESULT_CANCELED);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
