/*
 * Builds the list of drawings to choose from and opens DrawingActivity for the chosen one. Each
 * name in Image_Arrays becomes a List_Item with a step count and an icon resource named icon1,
 * icon2 and so on, and AdItem slots are inserted between them. onActivityCreated fills the list
 * first, then registers a native-ad listener. Both the success and the failure callback pass
 * through setNative to every recorded ad slot.
 */
package com.evranix.learndraw.supercar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evranix.learndraw.supercar.AdItem;
import com.evranix.learndraw.supercar.Image_Arrays;
import com.evranix.learndraw.supercar.List_Adapter;
import com.evranix.learndraw.supercar.List_Item;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.activity.DrawingActivity;
import com.evranix.learndraw.supercar.activity.MainActivity;
import com.evranix.learndraw.supercar.ads.AdsManager;

import java.util.ArrayList;

public class SelectFragment
        extends Fragment

{
    Image_Arrays iArray;
    List_Adapter listadapter;
    ListView     lsvmain;
    MainActivity main;
    ArrayList< Object > ListArray = new ArrayList<> ();
    /**
     * Positions in ListArray that hold AdItem slots, recorded as they are inserted.
     */
    ArrayList< Integer > nativePos = new ArrayList<> ();

    @Override
    public View onCreateView ( @NonNull LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        View view = inflater.inflate ( R.layout.select_item , container , false );
        main = ( MainActivity ) getActivity ();
        iArray = new Image_Arrays ();

        return view;

    }

    @Override
    public void onActivityCreated ( Bundle savedInstanceState )
    {
        super.onActivityCreated ( savedInstanceState );
        setListView ();

        AdsManager.setNativeLoadListener ( main , new AdsManager.NativeAdLoadListener ()
        {
            @Override
            public void onReceived ()
            {
              setNative ( true );
            }

            @Override
            public void onFailed ()
            {
               setNative ( false );
            }

            @Override
            public void onClicked ()
            {

            }
        } );
    }
    private void setListView ()
    {

        lsvmain = main.findViewById ( R.id.listView_main );

        if ( ! ListArray.isEmpty () )
        {
            ListArray.clear ();
        }
        for ( int i = 0 ; i < iArray.picsName.length ; i++ )
        {
            // Entry i uses the drawable named "icon" + (i + 1), so index 0 uses icon1;
            // getIdentifier returns 0 if there is no such drawable. The final argument i is the
            // drawing index that is later sent to DrawingActivity.
            List_Item list_item = new List_Item ( iArray.picturesNum[ i ] + " Steps" , iArray.picsName[ i ] , getResources ().getIdentifier ( "icon" + ( i + 1 ) , "drawable" , main.getPackageName () ) , i );

            ListArray.add ( list_item );
        }

        // Insert a native ad slot every 8 entries
        for ( int i = 8 ; i < ListArray.size () ; i = i + 8 )
        {
            // Each insert shifts later items by one place, and the loop bound reads the grown
            // size, so 20 drawings give ads at 8 and 16: 8 drawings come before the first ad and 7
            // sit between later ads.
            AdItem adItem = new AdItem ();
            ListArray.add ( i , adItem );
            nativePos.add ( i );
        }


        listadapter = new List_Adapter ( main , ListArray );
        // The new adapter is attached only when the list has no adapter yet.
        if ( lsvmain.getAdapter () == null )
        {
            lsvmain.setAdapter ( listadapter );
        }
        else
        {
            listadapter.notifyDataSetChanged ();
        }

        lsvmain.setOnItemClickListener ( new AdapterView.OnItemClickListener ()
        {
            @Override
            public void onItemClick ( AdapterView< ? > adapterView , View view , int pos , long id)
            {
                // Ad slots do nothing when tapped; a drawing passes its own stored index as "Num",
                // not its list position, which is shifted by the ads.
                if ( ListArray.get ( pos ) instanceof List_Item )
                {
                  int itemsPos = (( List_Item ) ListArray.get ( pos )).getPosition ();
                    Intent intent = new Intent ( main.getApplicationContext () , DrawingActivity.class );
                    intent.putExtra ( "Num" , itemsPos );
                    SelectFragment.this.startActivity ( intent );
                }
            }
        } );
    }

    /**
     * Gives every ad slot the first native ad from the ads adapter, together with whether loading
     * succeeded. On success, refreshes are posted through runOnUiThread so the list is redrawn on
     * the UI thread whichever thread calls this.
     */
    public void setNative(final boolean isReceived)
    {
        for ( int i = 0 ; i < nativePos.size () ; i++ )
        {
            int num = nativePos.get ( i );
            (( AdItem ) ListArray.get ( num )).setNativeAd ( AdsManager.getAdapter ( main ).getNative ( 0 ) , isReceived );
            if ( isReceived )
            {
                main.runOnUiThread ( new Runnable ()
                {
                    @Override
                    public void run ()
                    {
                        listadapter.notifyDataSetChanged ();
                    }
                } );
            }
        }
    }

    @Override
    public void onResume ()
    {
        super.onResume ();
    }
}
