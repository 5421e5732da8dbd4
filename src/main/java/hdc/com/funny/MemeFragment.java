package hdc.com.funny;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import hdc.com.Object.ObjMeme;
import hdc.com.adapter.MemeAdapter;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.network.NetworkListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The memes screen: the server's templates, two to a row under a header. A tap opens the editor.
 */
public class MemeFragment extends BaseFragment {

    MemeAdapter adapter;
    public ArrayList<ObjMeme> arrayList = new ArrayList<>();

    @Override
    public String getTitle() {
        return "MemeFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.meme_fragment, container, false);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        // the header's layout params come from the layout manager
        recyclerView.setLayoutManager(manager);
        View header = inflater.inflate(R.layout.meme_header, recyclerView, false);
        adapter = new MemeAdapter(header, arrayList, getActivity());
        recyclerView.setAdapter(adapter);

        DataServices.getListMeme(getActivity(), new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("Memes");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrayList.add(new ObjMeme(jsonArray.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                return false;
            }

            @Override
            public void onNetworkReload() {
            }

            @Override
            public void onNetworkError() {
                Toast.makeText(getActivity(), "onNetworkError", Toast.LENGTH_SHORT).show();
            }
        });
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        sentAnalytic();
    }
}
