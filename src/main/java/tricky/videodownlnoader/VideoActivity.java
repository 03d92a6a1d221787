/*
 * Shows a paged list of videos fetched from the Facebook /fql endpoint and lets the user download,
 * watch or share one. The activity only hosts VideoFragment, which reads the int extra
 * "clickedItem" from the launching intent as whoIs, an index into the friendQueries, videoQueries
 * and idShortcuts string arrays. A first request fills the spinner with names and ids, and its
 * callback then loads the default video query. Choosing a spinner entry rebuilds the query around
 * that id and restarts the list, while the load-more button repeats lastQuery at the next offset.
 * Results accumulate in myVideos, which MyAdapter renders, and tapping a row opens a dialog that
 * acts on that video.
 */
package tricky.videodownlnoader;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends ActionBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Adds the fragment only on first creation; after a recreate the fragment manager restores
        // the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.videoContainer, new VideoFragment())
                    .commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu item gets its own handling; every selection falls through to the default
        // behavior.
        return super.onOptionsItemSelected(item);
    }

    public static class VideoFragment extends Fragment {
        /**
         * Fragments need a public no-argument constructor so the framework can re-create them.
         */
        public VideoFragment() {
        }

        ListView videoList;
        /**
         * Rows from every page loaded so far; MyAdapter reads it directly, and clickedItem indexes
         * into it.
         */
        ArrayList<Video> myVideos;

        ProgressBar progressBar;

        Button loadMoreVideos;
        /**
         * Position of the last tapped row; it is set before the dialog is shown and read when a
         * dialog button is pressed and in downloadFile.
         */
        int clickedItem;

        MyAdapter myAdapter;
        Spinner mySpinner;

        /**
         * Parallel to userIds but one entry longer, because index 0 holds the "all videos" label,
         * so spinner position p maps to userIds.get(p - 1).
         */
        ArrayList<String> names;
        ArrayList<Long> userIds;

        /**
         * Id-to-name lookup used to label each row's owner; an owner missing from the map gets a
         * null name.
         */
        HashMap<Long, String> nameMap;
        /**
         * Index into the query arrays; in the spinner handler, 1 and 2 choose the owner and
         * group-member filters, and any other value chooses the page filter.
         */
        int whoIs;

        /**
         * first is the offset of the next page and count is its size; after two loads without
         * clearing, first is 50.
         */
        int first = 0;
        int count = 25;

        /**
         * Query text without its offset and count, kept so load-more can ask for the next page.
         */
        String lastQuery;
        AdView adView;

        /**
         * When true, the next queryForVideos empties the list and resets the offset; the spinner
         * sets it, and load-more clears it.
         */
        boolean clear = false;
        boolean initialSelect = true;

        /**
         * Returns true only when there is an active network and it reports itself connected; no
         * active network gives false.
         */
        public boolean checkNetwork() {
            ConnectivityManager cm =
                    (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_video, container, false);
            Log.d("", "offoff");
            videoList = (ListView)rootView.findViewById(R.id.videoList);
            mySpinner = (Spinner)rootView.findViewById(R.id.mySpinner);

            adView = (AdView)rootView.findViewById(R.id.adView2);
            // Loads the banner ad; the builder marks one device as a test device.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("9641104A2D5F302BA120C29F816CCED8").build();
            adView.loadAd(adRequest);

            names = new ArrayList< String >();
            userIds = new ArrayList< Long >();

            myVideos = new ArrayList<Video>();
            nameMap = new HashMap<Long, String >();

            progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

            loadMoreVideos = (Button)rootView.findViewById(R.id.loadMoreButton);

            myAdapter = new MyAdapter();

            videoList.setAdapter(myAdapter);

            // The unfiltered choice must be added before the names from the response so that
            // spinner position 0 means all videos.
            names.add(getString(R.string.allVideos));

            // The launching intent must carry extras; if the key is absent, getInt yields 0.
            whoIs = getActivity().getIntent().getExtras().getInt("clickedItem");

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            // The positive button downloads, the neutral button plays, and the negative button
            // shares; each acts on myVideos.get(clickedItem).
            dialogBuilder.setTitle(getString(R.string.alertTitle))
                   .setPositiveButton(getString(R.string.alertDownload), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           // The file name joins the title and the current timestamp, so repeated
                           // downloads of one video get distinct files unless they fall in the
                           // same second.
                           downloadFile(Environment.getExternalStorageDirectory() + "/FacebookVideos",myVideos.get(clickedItem).src_hq , myVideos.get(clickedItem).title + "_" + getTimeStamp() + ".mp4");
                       }
                   }).setNeutralButton(getString(R.string.alertWatch), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    // Hands the src_hq URL to whatever app handles video/mp4 views; startActivity
                    // throws ActivityNotFoundException if no app can.
                    videoIntent.setDataAndType(Uri.parse(myVideos.get(clickedItem).src_hq), "video/mp4");
                    startActivity(videoIntent);
                }
                       }).setNegativeButton(getString(R.string.alertCancel), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               // Sends a text message holding the video URL through the system
                               // chooser.
                               Intent share = new Intent();
                               share.setAction(Intent.ACTION_SEND);
                               share.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareVideo) + myVideos.get(clickedItem).src_hq + " " + getString(R.string.shareApp));
                               share.setType("text/plain");
                               startActivity(Intent.createChooser(share, getString(R.string.shareVia)));
                           }
                       });
            // One dialog is built and reused; because clickedItem is read at click time, the
            // buttons always act on the most recently tapped row.
            final AlertDialog videoDialog = dialogBuilder.create();

            videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Must be stored before show(), since the button handlers read it.
                    clickedItem = position;
                    videoDialog.show();

            }});

            loadMoreVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the current rows and offset, so the next page of lastQuery is
                    // appended.
                    clear=false;
                    queryForVideos(lastQuery);
                }
            });

            mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Log.d("", "spinnerSelected: " + position);
                    // The spinner fires once when its adapter is set; ignore that first call
                    if (initialSelect) {
                        initialSelect = false;
                    } else {
                        String mySearch;

                        // Position 0 reruns the default query for whoIs. Other positions skip the
                        // leading label, so position 3 uses userIds index 2.
                        if (position == 0) {
                            mySearch = getResources().getStringArray(R.array.videoQueries)[whoIs];
                        } else {
                            // Each branch ends in "LIMIT " so that queryForVideos can append
                            // "offset,count".
                            if (whoIs == 1) {
                                mySearch = "SELECT  length,updated_time, owner, title, src_hq,thumbnail_link FROM video WHERE owner=" + String.valueOf(userIds.get(position - 1))+" ORDER BY created_time DESC LIMIT ";
                            } else if (whoIs == 2) {
                                mySearch = "SELECT  length,updated_time, owner, title, src_hq,thumbnail_link FROM video WHERE owner IN (SELECT uid FROM group_member WHERE gid=" + String.valueOf(userIds.get(position - 1)) + ") ORDER BY created_time DESC LIMIT  ";
                            } else {
                                mySearch = "SELECT  length,updated_time, owner, title, src_hq,thumbnail_link FROM video WHERE owner IN (SELECT page_id FROM page WHERE page_id=" + String.valueOf(userIds.get(position - 1)) + ")" + "ORDER BY created_time DESC LIMIT ";
                            }
                        }

                        // A new filter starts from offset 0 and replaces the list instead of
                        // appending to it.
                        clear = true;
                        queryForVideos(mySearch);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            Bundle params = new Bundle();
            // The friend-list query, and later the id column name, both depend on whoIs.
            params.putString("q", getResources().getStringArray(R.array.friendQueries)[whoIs]);
            Session session = Session.getActiveSession();
            Request request = new Request(session,
                    "/fql", params, HttpMethod.GET,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            Log.d("", "responseIs: " + response.toString());
                            GraphObject graphObject = response.getGraphObject();
                            // A null graph object leaves the spinner unfilled, but the default
                            // video query below still runs.
                            if (graphObject != null) {
                                JSONObject jsonObject = graphObject.getInnerJSONObject();
                                try {
                                    JSONArray array = jsonObject.getJSONArray("data");


                                    for (int i = 0; i < array.length(); i++) {


                                            names.add((String) ((JSONObject) array.get(i)).get("name"));
                                            // The id is read from the column named in
                                            // idShortcuts[whoIs], so each whoIs value expects a
                                            // different key in the rows.
                                            userIds.add(((JSONObject) array.get(i)).getLong(getResources().getStringArray(R.array.idShortcuts)[whoIs]));
                                            // Maps the id just added to the name just added; a
                                            // repeated id keeps the later name.
                                            nameMap.put(userIds.get(userIds.size()-1), names.get(names.size()-1));

                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names);
                                    // Setting the adapter makes the spinner fire one selection,
                                    // which initialSelect swallows so the default load is not
                                    // issued twice.
                                    mySpinner.setAdapter(adapter);
                                    Log.d("", "uHaveUsers: " + names.size());
                                    Log.d("", "uHaveIds: " + userIds.size());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Runs on every response, so the default list loads even when the
                            // friend query fails; clear is still false and first is 0.
                            queryForVideos(getResources().getStringArray(R.array.videoQueries)[whoIs]);      }
                    } );

            // The request runs asynchronously, so the sizes logged below are normally taken before
            // the callback has added anything (names holds just the label).
            Request.executeBatchAsync(request);

            Log.d("", "uHaveUsers: " + names.size());
            Log.d("", "uHaveIds: " + userIds.size());

            return rootView;
        }


        /**
         * Creates the target folder if needed and enqueues a DownloadManager request that may use
         * Wi-Fi or mobile data but not roaming; the request is titled after the clicked video.
         */
        private void downloadFile(String fileStorageLocation, String urlPath, String fileName) {

            File directory = new File(fileStorageLocation);

            if(!directory.exists()) {
                directory.mkdirs();
            }


            DownloadManager mgr = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

            Uri downloadUri = Uri.parse(urlPath);

            DownloadManager.Request request = new DownloadManager.Request(
                    downloadUri);

            request.setTitle(myVideos.get(clickedItem).title)
                    .setAllowedNetworkTypes(
                            DownloadManager.Request.NETWORK_WIFI
                                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setDescription(getString(R.string.downloadProgress))
                    .setDestinationUri(Uri.fromFile(new File(directory, fileName)));
            // setNotificationVisibility exists only from Honeycomb on; older devices use
            // setShowRunningNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else {
                request.setShowRunningNotification(true);
            }
            // The system download service carries out the transfer; the id that enqueue returns is
            // not kept.
            mgr.enqueue(request);
        }


        private String getTimeStamp() {
            // Local time in the default locale, a 15-character stamp such as digits_digits, so
            // file names sort by time.
            return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        }




        /**
         * The query must end with a LIMIT keyword, because this method appends " first,count";
         * with first 25 and count 25 it sends "... LIMIT 25,25" and leaves first at 50.
         */
        public void queryForVideos(String query) {

            Log.d("", "queryIs:: "+query);

            // A missing network only shows a warning; the request is still sent.
            if(!checkNetwork()) Toast.makeText(getActivity(), getString(R.string.checkNetwork), Toast.LENGTH_SHORT).show();
            // Stored before the offset is appended, so load-more can reuse it with a new offset.
            lastQuery = query;

            progressBar.setVisibility(View.VISIBLE);

            final Bundle params = new Bundle();

            if(clear) {
                myVideos.clear();
                first = 0;
            }


            // Appends the "offset,count" part of the LIMIT clause for paging
            params.putString("q", query+ " "+first+ ","+count);

            // Advanced when the request is sent, so the next call asks for the following page
            // whether or not this one returned rows.
            first+=count;


            Session session = Session.getActiveSession();
            Request request = new Request(session,
                    "/fql", params, HttpMethod.GET,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {

                            GraphObject graphObject = response.getGraphObject();
                            // With no graph object the list is left unchanged, and only the
                            // progress bar is hidden.
                            if (graphObject != null) {
                                JSONObject jsonObject = graphObject.getInnerJSONObject();
                                try {
                                    JSONArray array = jsonObject.getJSONArray("data");

                                    for(int i=0; i<array.length(); i++)
                                    {
                                        Video thisVideo = new Video();

                                        // A missing field throws JSONException and stops the loop;
                                        // rows parsed earlier stay in the list and the adapter is
                                        // notified below.
                                        thisVideo.src_hq = ((JSONObject) array.get(i)).getString("src_hq");
                                        thisVideo.owner =  ((JSONObject) array.get(i)).getLong("owner");
                                        thisVideo.length = ((JSONObject) array.get(i)).getDouble("length");
                                        thisVideo.thumbnail_link = ((JSONObject) array.get(i)).getString("thumbnail_link");
                                        // Seconds value; getView multiplies it to milliseconds for
                                        // display.
                                        thisVideo.updated_time = ((JSONObject) array.get(i)).getInt("updated_time");
                                        thisVideo.title = ((JSONObject) array.get(i)).getString("title");

                                        myVideos.add(thisVideo);
                                    }
                                    Log.d("", "myVideos.size="+myVideos.size());
                                }
                                 catch(JSONException e) {
                                     e.printStackTrace();
                                 }
                                // Runs even after a partial parse, so rows added before the
                                // exception still appear.
                                myAdapter.notifyDataSetChanged();
                            }
                            // Hidden for every response, whether or not it carried data.
                            progressBar.setVisibility(View.GONE);
                        }
                    });

            Request.executeBatchAsync(request);

        }


        /**
         * Caches one row's subviews in the row view's tag, so recycled rows skip the findViewById
         * lookups.
         */
        static class ViewHolder {
            ImageView image;
            TextView title;
            TextView duration;
            TextView owner;
            TextView updated_time;
        }

        /**
         * Reads myVideos and nameMap live from the fragment, so notifyDataSetChanged must follow
         * any change to myVideos.
         */
        public class MyAdapter extends BaseAdapter {


            @Override
            public int getCount() {
                return myVideos.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns no item object; rows are read straight from myVideos by position
                // instead.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {



                ViewHolder holder;
                View rowView = convertView;
                // A null convertView means a new row is inflated and its holder attached;
                // otherwise the recycled row's holder is reused.
                if (rowView == null) {
                    rowView = getActivity().getLayoutInflater().inflate(R.layout.video_item, null);
                    holder = new ViewHolder();
                    holder.image = (ImageView)rowView.findViewById(R.id.videoThumbnail );
                    holder.title = (TextView) rowView.findViewById(R.id.videoTitle);
                    holder.duration= (TextView) rowView.findViewById(R.id.videoDuration);
                    holder.owner= (TextView) rowView.findViewById(R.id.videoOwner);
                    holder.updated_time= (TextView) rowView.findViewById(R.id.videoCreatedTime);
                    rowView.setTag(holder);
                } else {
                    holder = (ViewHolder) rowView.getTag();
                }

                // Picasso loads the thumbnail asynchronously and cancels any earlier load for the
                // same ImageView, so a recycled row does not show a stale image.
                Picasso.with(getActivity())
                        .load(myVideos.get(position).thumbnail_link)
                        .into(holder.image);

                holder.title.setText(myVideos.get(position).title);

                holder.owner.setText(nameMap.get(myVideos.get(position).owner));

                SimpleDateFormat sdf = new SimpleDateFormat("MMM d H:mm yyyy", Locale.getDefault());

               // Multiplying by 1000L is done in long arithmetic, which turns seconds into
               // milliseconds without int overflow.
               holder.updated_time.setText(sdf.format(myVideos.get(position).updated_time*1000L));

                // Length in seconds becomes zero-padded minutes and seconds: 125.7 gives "02" and
                // "05", so "02:05"; there is no hour field, so 3725 gives "62:05".
                String minutes = ""+(int)(myVideos.get(position).length/60.0);

                if(minutes.length()<2) minutes = "0"+minutes;

                String seconds = ""+(int)(myVideos.get(position).length%60);

                if(seconds.length()<2) seconds = "0"+seconds;


                holder.duration.setText(minutes + ":"+seconds);


                return rowView;

            }
        }


    }
}
