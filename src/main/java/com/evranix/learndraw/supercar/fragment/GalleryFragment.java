/*
 * Shows the images saved in the app's folder under the external DCIM directory as a grid of
 * thumbnails with file names, and opens a larger preview dialog when a cell is tapped.
 * onCreateView keeps the inflater and the host activity. onActivityCreated asks for write-storage
 * permission, but only when external storage is mounted. The granted callback sets the folder path
 * and calls showFiles. showFiles fills two parallel arrays of absolute paths and names from the
 * folder listing, and the adapter and the preview both read these arrays by grid position.
 */
package com.evranix.learndraw.supercar.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.activity.MainActivity;
import com.evranix.learndraw.supercar.utils.BitmapHandler;
import com.evranix.learndraw.supercar.utils.PermissionHandler;
import com.evranix.learndraw.supercar.utils.Utils;

import java.io.File;

public class GalleryFragment
        extends Fragment
{
    /**
     * Kept from onCreateView so GalleryAdapter can inflate its cells with it later.
     */
    LayoutInflater inflater;
    /**
     * The app's DCIM folder once permission is granted, or null if it is refused; showFiles does
     * nothing while it is null.
     */
    File            file;
    /**
     * Parallel to FileNameStrings: index i of each array describes the same file, and grid
     * position i maps to index i.
     */
    String          FilePathStrings[];
    String          FileNameStrings[];
    MainActivity    main;

    @Override
    public View onCreateView ( @NonNull LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        this.inflater = inflater;
        View view = inflater.inflate ( R.layout.gallery , container , false );
        // The cast means this fragment must be hosted by MainActivity; showFiles and preview use
        // it to find the grid and to build the dialog.
        main = ( MainActivity ) getActivity ();
        return view;
    }

    @Override
    public void onActivityCreated ( Bundle savedInstanceState )
    {
        super.onActivityCreated ( savedInstanceState );

        if ( Environment.MEDIA_MOUNTED.equals ( Environment.getExternalStorageState () ) )
        {
            // The grid is set up when the listener is granted, which may come after this call
            // returns, once the user answers the request.
            PermissionHandler.checkPermissionAlways (
                    main ,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE ,
                    new PermissionHandler.Listener ()
                    {
                        @Override
                        public void onTrue ()
                        {
                            // The folder is external storage, then DCIM, then the app_name string
                            // resource, joined with the platform separator.
                            file = new File ( Environment.getExternalStorageDirectory () + File.separator + Environment.DIRECTORY_DCIM + File.separator + getResources ().getString ( R.string.app_name ) );
                            showFiles ();
                        }

                        @Override
                        public void onFalse ()
                        {
                            file = null;
                        }
                    }
            );
        }
    }

    private void showFiles ()
    {
        if ( file != null )
        {
            // If the path is not a directory, the arrays keep whatever they held before, which is
            // null at first, and the adapter then reports zero items.
            if ( file.isDirectory () )
            {
                // listFiles gives no ordering guarantee and is not sorted here, so the grid order
                // follows whatever the file system returns.
                File       listFile[] = file.listFiles ();
                FilePathStrings = new String[ listFile.length ];
                FileNameStrings = new String[ listFile.length ];
                for ( int i = 0 ; i < listFile.length ; i++ )
                {
                    FilePathStrings[ i ] = listFile[ i ].getAbsolutePath ();
                    FileNameStrings[ i ] = listFile[ i ].getName ();
                }
            }

            // The grid is looked up through the activity, so it must already be in the activity's
            // view hierarchy when permission is granted.
            GridView gallery = main.findViewById ( R.id.gridView1 );
            // Each call builds a fresh adapter over the current arrays instead of updating an
            // existing one.
            gallery.setAdapter ( new GalleryAdapter ( FilePathStrings , FileNameStrings ) );
            gallery.setOnItemClickListener ( new AdapterView.OnItemClickListener ()
            {
                @Override
                public void onItemClick ( AdapterView< ? > adapterView , View view , int position , long id)
                {
                    preview ( position );
                }
            } );
        }

    }

    /**
     * Decodes the full-size file at this position with no downsampling, unlike the 100 by 100
     * thumbnails, and shows it in a dialog with Share and Back buttons.
     */
    private void preview ( final int position )
    {
        Bitmap bitmap = BitmapFactory.decodeFile ( FilePathStrings[ position ] );

        // With autoDismiss turned off, the buttons do not close the dialog by themselves: Share
        // leaves it open, and Back calls dismiss explicitly.
        MaterialDialog dialog = new MaterialDialog.Builder ( main )
                .customView ( R.layout.preview , false )
                .positiveText ( "Share" )
                .onPositive ( new MaterialDialog.SingleButtonCallback ()
                {
                    @Override
                    public void onClick ( @NonNull MaterialDialog materialDialog , @NonNull DialogAction dialogAction )
                    {
                        Utils.ShareFile ( main , FilePathStrings[ position ] );
                    }
                } )
                .negativeText ( "Back" )
                .onNegative ( new MaterialDialog.SingleButtonCallback ()
                {
                    @Override
                    public void onClick ( @NonNull MaterialDialog dialog , @NonNull DialogAction which )
                    {
                        dialog.dismiss ();
                    }
                } )
                .autoDismiss ( false )
                .build ();

        // The dialog is shown only when the preview layout was inflated as its custom view;
        // otherwise nothing appears.
        if ( dialog.getCustomView () != null )
        {
            ImageView art = dialog.getCustomView ().findViewById ( R.id.art );
            art.setImageBitmap ( bitmap );
            dialog.show ();
        }
    }

    /**
     * Adapter over the two parallel arrays; a null path array makes getCount return 0, so the grid
     * is empty.
     */
    private class GalleryAdapter
            extends BaseAdapter
    {
        private String filepath[];
        private String filename[];

        GalleryAdapter(String[] path , String[] name)
        {
            filepath = path;
            filename = name;
        }

        @Override
        public int getCount ()
        {
            if ( filepath != null )
            {
                return filepath.length;
            }
            else
            {
                return 0;
            }
        }

        @Override
        public Object getItem ( int position )
        {
            // Returns the position itself, not the file path or the file name.
            return position;
        }

        @Override
        public long getItemId ( int position )
        {
            return position;
        }

        @Override
        public View getView ( int position , View convertView , ViewGroup parent )
        {
            Holder holder;
            // A new cell is inflated once and its views are cached in a Holder stored as its tag;
            // recycled cells read the tag back and skip findViewById.
            if ( convertView == null )
            {
                convertView = inflater.inflate ( R.layout.gallery_item , parent , false );
                holder = new Holder ();
                holder.image = convertView.findViewById ( R.id.grid_image );
                holder.title = convertView.findViewById ( R.id.grid_text );

                convertView.setTag ( holder );
            }
            else
            {
                holder = ( Holder ) convertView.getTag ();
            }

            holder.title.setText ( filename[ position ] );

            // A downsampled bitmap for a 100 by 100 target is decoded from disk on every getView
            // call, including for recycled cells.
            Bitmap bitmap = BitmapHandler.decodeSampledBitmapFromPath ( filepath[ position ] , 100 , 100 );
            holder.image.setImageBitmap ( bitmap );
            return convertView;
        }

        class Holder
        {
            TextView  title;
            ImageView image;
        }
    }

}
