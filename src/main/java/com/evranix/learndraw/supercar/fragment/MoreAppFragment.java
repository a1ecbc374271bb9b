/*
 * Lists other apps read from a downloaded database file; each row shows a title and an icon loaded
 * by Glide, and tapping a row opens its store link. onActivityCreated checks whether quotes.db is
 * already in the database folder. If it is, the rows are read at once; if not, downloadDatabase
 * shows the spinner and starts DownloadFileFromURL. When the task ends, onPostExecute either loads
 * the rows through processingDatabase or shows the no-connection text and a retry button, and the
 * retry button starts the download again. processingDatabase replaces appArrayList and installs a
 * new List_Adapter over it.
 */
package com.evranix.learndraw.supercar.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evranix.learndraw.supercar.List_App;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.activity.MainActivity;
import com.evranix.learndraw.supercar.database.Database;
import com.evranix.learndraw.supercar.database.DatabaseAccess;
import com.evranix.learndraw.supercar.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class MoreAppFragment
        extends Fragment
{

    /**
     * For DEBUG
     **/
    private static final boolean debugToast           = true;
    private static final float   MEGABYTE             = 1e-06f;
    /**
     * The system property moreapp.database_download points it elsewhere, e.g. at this machine.
     */
    private static       String  database_download    = System.getProperty ( "moreapp.database_download" , "https://downloads.example/quotes.db?dl=1" );
    /**
     * Static, so it is shared by every instance; onCreateView sets it to
     * Android/data/<package>/moreapp/ under external storage.
     */
    private static       File    localDownloadFolder;
    int[]              downloadId;
    boolean[]          hasListener;
    LayoutInflater     inflater;
    private ListView listView;

    /**
     * Rows from the database; processingDatabase replaces this reference, so the click listener
     * always reads the current list.
     */
    ArrayList< List_App > appArrayList = new ArrayList<> ();
    ProgressBar  loading;
    TextView     noConnection;
    ImageView    previewImage;
    MainActivity main;
    Button       retryBtn;

    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        this.inflater = inflater;
        View view = inflater.inflate ( R.layout.more_app , container , false );
        loading = view.findViewById ( R.id.loadingMoreApp );
        noConnection = view.findViewById ( R.id.noConnectionText );
        retryBtn = view.findViewById ( R.id.retry );
        main = ( MainActivity ) getActivity ();

        String packageName = main.getApplicationContext ().getPackageName ();
        localDownloadFolder = new File ( Environment.getExternalStorageDirectory ().getAbsolutePath () + "/Android/data/" + packageName + "/moreapp/" );

        return view;
    }

    @Override
    public void onActivityCreated ( Bundle savedInstanceState )
    {
        super.onActivityCreated ( savedInstanceState );
        // Found through the activity, which works because onActivityCreated runs after this
        // fragment's view is attached.
        listView = main.findViewById ( R.id.moreAppList );
        listView.setOnItemClickListener ( new AdapterView.OnItemClickListener ()
        {
            @Override
            public void onItemClick ( AdapterView< ? > adapterView , View view , int position , long l )
            {
                // The list is typed List_App, so this check rejects only null entries.
                if ( appArrayList.get ( position ) instanceof List_App )
                {
                    String storeLink = appArrayList.get ( position ).getDownloadUrl ();

                    Utils.openMarketLink ( main , storeLink );
                }
            }
        } );

        retryBtn.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( View view )
            {
                downloadDatabase ();
            }
        } );
        // Whether this file exists is the only thing that decides between reading and downloading;
        // its contents are not checked here.
        File file = new File ( Database.getDatabaseFolder () + "quotes.db" );
        if ( file.exists () )
        {
            // The spinner is hidden because no download will run on this path.
            loading.setVisibility ( View.GONE );
            processingDatabase ( false );
        }
        else
        {
            downloadDatabase ();
        }

    }

    /**
     * Hides the error views and shows the spinner before the download starts, so only one state is
     * visible; the retry button also calls this method.
     */
    void downloadDatabase ()
    {
        noConnection.setVisibility ( View.GONE );
        retryBtn.setVisibility ( View.GONE );
        loading.setVisibility ( View.VISIBLE );
        new DownloadFileFromURL ().execute ( database_download );
    }

    void processingDatabase ( boolean updateToast )
    {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance ( main );
        databaseAccess.open ();
        // The old list object is emptied before the field is pointed at the new result, so an
        // earlier adapter that still holds it sees no rows.
        if ( ! appArrayList.isEmpty () )
        {
            appArrayList.clear ();
        }
        appArrayList = databaseAccess.getArray ();
        databaseAccess.close ();
        // A new adapter is built on every load, and its constructor resizes downloadId and
        // hasListener to the new row count.
        List_Adapter adapter = new List_Adapter ( main , appArrayList );
        listView.setAdapter ( adapter );
    }

    /**
     * Background task that downloads the database to quotes.db; true once it is saved, false on any
     * failure, which leaves no quotes.db behind.
     **/
    class DownloadFileFromURL
            extends AsyncTask< String , Integer , Boolean >
    {
        @Override
        protected Boolean doInBackground ( String... f_url )
        {
            File database = new File ( Database.getDatabaseFolder () + "quotes.db" );
            // Bytes go to quotes.db.part, and only a successful rename creates quotes.db, so a
            // partial download never passes the existence check in onActivityCreated.
            File part     = new File ( database.getPath () + ".part" );
            database.getParentFile ().mkdirs ();
            // Try-with-resources closes both streams before the rename, whether or not the copy
            // succeeds.
            try ( InputStream input = new URL ( f_url[ 0 ] ).openStream () ;
                  OutputStream output = new FileOutputStream ( part ) )
            {
                byte[] buffer = new byte[ 8192 ];
                int    count;
                // read returns -1 at the end of the stream; only count bytes are written on each
                // pass, because the last read may fill just part of the buffer.
                while ( ( count = input.read ( buffer ) ) != -1 )
                {
                    output.write ( buffer , 0 , count );
                }
            }
            catch ( Exception e )
            {
                // Any exception, including a bad URL, a network error or a disk error, deletes the
                // partial file and reports false.
                part.delete ();
                return false;
            }
            // The rename result becomes the task result, so a failed rename also shows the retry
            // views.
            return part.renameTo ( database );
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute ( Boolean saved )
        {
            // onPostExecute runs on the UI thread, so it can change the views directly.
            loading.setVisibility ( View.GONE );
            if ( saved )
            {
                processingDatabase ( true );
            }
            else
            {
                noConnection.setVisibility ( View.VISIBLE );
                retryBtn.setVisibility ( View.VISIBLE );
            }
        }

    }

    /**
     * Per-row cache stored as the row's tag; getView reads back only txttitle and imageItem to
     * draw the row.
     */
    class RecordHolder
    {
        ImageView imageItem;
        int       position;
        String    title;
        TextView  txttitle;
        String    url;
    }

    public class List_Adapter
            extends BaseAdapter
    {
        Context context;
        ArrayList< List_App > data;

        public List_Adapter(Context context , ArrayList< List_App > data)
        {

            super ();
            this.context = context;
            this.data = data;
            downloadId = new int[ data.size () ];
            hasListener = new boolean[ data.size () ];
        }

        @Override
        public int getCount ()
        {
            return data.size ();
        }

        @Override
        public Object getItem ( int position )
        {
            return data.get ( position );
        }

        @Override
        public long getItemId ( int position )
        {
            return position;
        }

        @Override
        public View getView ( final int position , View convertView , ViewGroup parent )
        {
            List_App       app              = data.get ( position );
            View           row              = convertView;
            final RecordHolder holder;

            // A new row is inflated and its views are looked up only when there is no recycled
            // row; a recycled row reuses its holder and gets the new position.
            if ( row == null )
            {
                LayoutInflater inflater = ( LayoutInflater ) context
                        .getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
                row = inflater.inflate ( R.layout.list_app_single , null );
                holder = new RecordHolder ();
                holder.position = position;
                holder.txttitle = row.findViewById ( R.id.list_app_title );
                holder.imageItem = row.findViewById ( R.id.list_app_icon );

                row.setTag ( holder );
            }
            else
            {
                holder = ( RecordHolder ) row.getTag ();
                holder.position = position;
            }

            holder.title = app.getTitle ();
            holder.url = app.getDownloadUrl ();

            holder.txttitle.setText ( app.getTitle () );

            // Glide binds the load to the ImageView, shows a half-size thumbnail first, crossfades
            // to the full image, and caches both the source and the resized result on disk.
            Glide.with ( main )
                    .load ( app.getIconURL () )
                    .crossFade ()
                    .thumbnail ( 0.5f )
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .into ( holder.imageItem );

            return row;
        }

    }

}
