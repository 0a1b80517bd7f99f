/*
 * Fetches the mountpoint list of an NTRIP caster, shows it as a single-choice list, and stores the
 * chosen stream in SharedPreferences. setPreferenceKey picks the controller or the receiver key
 * set and must run before onActivityCreated. onActivityCreated checks the network and the stored
 * host and port, locates the device, then starts MountpointsLoader. The loader requests the
 * sourcetable on a background thread and builds one row per stream; on the UI thread it installs
 * the rows and re-checks the stored mountpoint. mSourcetableList and the current coordinates are
 * shared between the loader and the fragment. onStop cancels a running load and onStart restarts
 * it.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.service.NtripConnection;
import aero.geosystems.rv.service.SourcetableStream;
import aero.geosystems.rv.shared.project_manager.utils.AndroidUtils;
import aero.geosystems.rv.ui.igs_map.Mercator;

import android.app.ListFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class RtkMountpointsListFragment extends ListFragment
{
    /**
     * Preference keys for the caster address, port, mountpoint, identifier and format;
     * setPreferenceKey fills them.
     */
    private String MOUNTPOINT_FORMAT;
    private String MOUNTPOINT_ID;
    private String MOUNTPOINT;
    private String PORT;
    private String CASTER;

    /**
     * Used by the loader to work out each stream's distance from the current position.
     */
    Mercator mMercator = new Mercator();
    Geocoder mGeocoder;
    String mBestProvider = null;
    List<Address> mAddresses = null;
    /**
     * The -1 start values mean no position is known; mLocateMe replaces them with geocoded
     * coordinates.
     */
    double mCurrentLat = -1;
    double mCurrentLng = -1;

    /**
     * Written by the loader's background thread and read by onListItemClick to map a clicked row
     * back to its stream.
     */
    LinkedList<SourcetableStream> mSourcetableList;

    /**
     * Rebuilt on each completed load; onListItemClick reads row text from it.
     */
    ArrayAdapter<String> arrayAdapter;

    /**
     * Must be called before onActivityCreated, which reads CASTER and PORT. A key matching neither
     * branch leaves all five keys as they were.
     */
    public void setPreferenceKey(String preferenceKey)
    {
        if (preferenceKey.equals("pref_key_ntrip_controller_caster_mountpoint_mountpoint"))
        {
            CASTER = "pref_key_ntrip_controller_caster_address";
            PORT = "pref_key_ntrip_controller_caster_port";
            MOUNTPOINT = "pref_key_ntrip_controller_caster_mountpoint_mountpoint";
            MOUNTPOINT_ID = "pref_caster_mountpoint_identifier";
            MOUNTPOINT_FORMAT = "pref_caster_mountpoint_format";

        } else
            if (preferenceKey.equals("pref_key_ntrip_receiver_caster_mountpoint_mountpoint"))
            {
                CASTER = "pref_key_ntrip_receiver_caster_address";
                PORT = "pref_key_ntrip_receiver_caster_port";
                MOUNTPOINT = "pref_key_ntrip_receiver_caster_mountpoint_mountpoint";
                MOUNTPOINT_ID = "pref_receiver_caster_mountpoint_identifier";
                MOUNTPOINT_FORMAT = "pref_receiver_caster_mountpoint_format";
            }
    }

    private MountpointsLoader mMountpointsLoader;
    private SharedPreferences mSharedPreference;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Single choice, so checking a row clears any other checked row.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        String host = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(CASTER, null);
        String sport = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(PORT, null);

        // Without a network, only a toast is shown and no load starts.
        if (!AndroidUtils.isNetworkAvailable(getActivity()))
        {
            Toast.makeText(getActivity(), getString(R.string.error_network_error),
                    Toast.LENGTH_LONG).show();
        } else
            if (host == null || sport == null)
            {
                Toast.makeText(getActivity(),
                        getString(R.string.error_message_caster_host_or_port_hasnt_been_set),
                        Toast.LENGTH_LONG).show();
                // Clears any list left from before, so the screen does not show rows for a caster
                // that is not set.
                setListAdapter(null);
            } else
            {
                // Runs first and on this thread, so the provider and coordinates are in place
                // before doInBackground reads them.
                mLocateMe(getActivity());
                try
                {
                    // For example, "2101" gives port 2101, while text such as "21a" throws and is
                    // reported as an unresolved port.
                    int port = Integer.parseInt(sport);
                    mMountpointsLoader = new MountpointsLoader(getActivity(), host, port);
                    mMountpointsLoader.execute((Void[]) null);
                } catch (NumberFormatException e)
                {
                    Toast.makeText(getActivity(),
                            getString(R.string.error_cannot_resolve_caster_port),
                            Toast.LENGTH_LONG).show();
                    setListAdapter(null);
                }
            }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // A request cancelled by onStop is started again with the same caster.
        if (mMountpointsLoader != null && mMountpointsLoader.isCancelled())
        {
            mMountpointsLoader = new MountpointsLoader(getActivity(),
                    mMountpointsLoader.mAddress, mMountpointsLoader.mPort);
            mMountpointsLoader.execute((Void[]) null);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Only a running load is cancelled, with its thread interrupted; onStart then sees it as
        // cancelled and starts a new one.
        if (mMountpointsLoader != null && mMountpointsLoader.getStatus() == AsyncTask.Status.RUNNING)
            mMountpointsLoader.cancel(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // Marks the clicked row in the single-choice list.
        l.setItemChecked(position, true);
        String name = arrayAdapter.getItem(position);
        // Each row is "mountpoint\nidentifier ...": the stream written is the one whose mountpoint
        // is the row's whole first line, so "ABC" is not taken for the row "ABCD\n...".
        for (SourcetableStream sourcetable : mSourcetableList)
        {
            if (name.startsWith(sourcetable.mountpoint + "\n"))
            {
                // The loop does not stop at a match, so if two streams share a mountpoint, the
                // last one's identifier and format are kept. Each value is committed separately.
                mSharedPreference.edit().putString(MOUNTPOINT, sourcetable.mountpoint).commit();
                mSharedPreference.edit().putString(MOUNTPOINT_ID, sourcetable.identifier).commit();
                mSharedPreference.edit().putString(MOUNTPOINT_FORMAT, sourcetable.format).commit();
            }
        }
    }

    /**
     * Finds the device's last known position and replaces it with the coordinates of its geocoded
     * address. Each failure leaves the coordinates unchanged: a missing location shows a toast,
     * and an exception is only logged.
     */
    private void mLocateMe(Context context)
    {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Passing false lets getBestProvider return a disabled provider too, in which case
        // getLastKnownLocation may return null.
        mBestProvider = lm.getBestProvider(criteria, false);
        Location location = lm.getLastKnownLocation(mBestProvider);
        if (location == null)
        {
            Toast.makeText(getActivity(),
                    getString(R.string.error_current_location_was_not_found),
                    Toast.LENGTH_LONG).show();
        } else
        {
            mGeocoder = new Geocoder(getActivity());
            try
            {
                mAddresses = mGeocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                // Coordinates come from the first geocoded address, not from the raw fix. An empty
                // address list throws and is caught below, and the values keep their previous
                // state, which is -1 on a first run.
                mCurrentLat = mAddresses.get(0).getLatitude();
                mCurrentLng = mAddresses.get(0).getLongitude();

                Log.d("5", "BestProvider: " + mBestProvider + "  lat: " + mCurrentLat
                        + ", long: " + mCurrentLng);
            } catch (Exception e)
            {
                Log.e("Error", "RtkMountpointsListFragment", e);
            }
        }
    }

    /**
     * Fetches the sourcetable off the UI thread. Progress values carry error messages, and the
     * result is the row texts, or null on failure.
     */
    class MountpointsLoader extends AsyncTask<Void, String, List<String>>
    {
        private Context mContext;
        private List<String> mMountpointNames;
        private String mAddress;
        /**
         * Kept so that onStart can repeat a cancelled request against the same caster.
         */
        private int mPort;

        MountpointsLoader(Context context, String address, int port)
        {
            mContext = context;
            mPort = port;
            mAddress = address;
        }

        @Override
        protected List<String> doInBackground(Void... params)
        {
            // Cleared first, so a failed request leaves no list from an earlier load for
            // onListItemClick to match against.
            mSourcetableList = null;
            try
            {
                mSourcetableList = NtripConnection.requestMountpoints(mAddress, mPort);
            } catch (IOException e)
            {
                // The exception message is passed to onProgressUpdate on the UI thread; returning
                // null makes onPostExecute skip the list.
                publishProgress(e.getMessage());
                return null;
            }

            if (mSourcetableList != null)
            {
                mMountpointNames = new LinkedList<>();

                for (SourcetableStream sourcetable : mSourcetableList)
                {
                    // Distances are shown only with a provider and both coordinates above zero.
                    // With the -1 start values, or any coordinate at or below zero, the row shows
                    // the format instead.
                    if (mBestProvider != null && mCurrentLat > 0 && mCurrentLng > 0)
                    {
                        double dist = mMercator.distanceHypotenuse(sourcetable.latitude,
                                sourcetable.longitude, mCurrentLat, mCurrentLng);
                        mMountpointNames.add(
                                sourcetable.mountpoint + "\n" + sourcetable.identifier + " " +
                                        IgsMapFragment.distanceFormat(getActivity(), dist));
                    } else
                    {
                        // For example, mountpoint "ABCD", identifier "Town" and format "RTCM3"
                        // give the row "ABCD", a line break, then "Town RTCM3".
                        mMountpointNames.add(sourcetable.mountpoint + "\n" + sourcetable.identifier
                                + " " + sourcetable.format);
                    }
                }
            }
            // This is null when the request returned no sourcetable, since the list is only
            // created above.
            return mMountpointNames;
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
            // Shows the error text followed by the exception message, and empties the list.
            Toast.makeText(mContext, getString(R.string.error)
                    + " " + values[0], Toast.LENGTH_LONG).show();
            setListAdapter(null);
        }

        @Override
        protected void onPostExecute(final List<String> strings)
        {
            super.onPostExecute(strings);
            // A load cancelled by onStop leaves the list untouched.
            if (!isCancelled())
            {
                if (strings != null)
                {
                    arrayAdapter = null;

                    arrayAdapter = new ArrayAdapter<>(mContext,
                            android.R.layout.simple_list_item_single_choice, strings);
                    setListAdapter(arrayAdapter);

                    if (strings.size() > 0)
                    {
                        // Re-checks the stored choice: with mountpoint "ABCD" and identifier
                        // "Town", the first row starting with "ABCD", a line break and "Town" is
                        // checked.
                        String mp = mSharedPreference.getString(MOUNTPOINT, null);
                        String mpid = mSharedPreference.getString(MOUNTPOINT_ID, null);
                        if (mp != null && mpid != null)
                        {
                            String caster = mp + "\n" + mpid;
                            for (String str : strings)
                            {
                                if (str.startsWith(caster))
                                {
                                    getListView().setItemChecked(arrayAdapter.getPosition(str), true);
                                    break;
                                }
                            }
                        }
                    }

                    // A caster that answers with no streams gets an empty list plus a toast.
                    if (strings.size() == 0)
                    {
                        Toast.makeText(
                                mContext,
                                getResources().getString(
                                        R.string.error_message_no_mountpoints),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        /**
         * Adds nothing beyond the base behaviour; a cancelled load leaves the list as it was.
         */
        @Override
        protected void onCancelled(List<String> strings)
        {
            super.onCancelled(strings);
        }
    }
}
