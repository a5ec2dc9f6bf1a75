/*
 * Builds the launcher's app grid. It lists the activities that can start from a launcher, keeps
 * those whose package appears in the comma-separated MAPV setting, and shows each one as a tile
 * with its label and icon. A tap starts the launch intent of that package. The filtered list is
 * built once and shared by the adapter and the click listener, so grid positions match positions
 * in apps.
 */
package alg.com.launcher.fragments;

import alg.com.launcher.R;
import alg.com.launcher.util.ConfigSettings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PackageManager pm = getActivity().getPackageManager();
        // Whole package names must match exactly. An empty or unset MAPV splits into one empty
        // string, so no app is shown. Spaces after commas are kept, so "a, b" never matches
        // package b.
        List<String> visible = Arrays.asList(new ConfigSettings(getActivity()).getValue("MAPV", "").split(","));
        final List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Tiles follow the order of queryIntentActivities, not the MAPV order. A package with
        // several launcher activities gets several tiles.
        for (ResolveInfo info : pm.queryIntentActivities(launchable, 0)) {
            if (visible.contains(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }

        GridView grid = (GridView) inflater.inflate(R.layout.fragment_apps, container, false);
        grid.setAdapter(new ArrayAdapter<ResolveInfo>(getActivity(), android.R.layout.simple_list_item_1, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the TextView from simple_list_item_1 and replaces the text that
                // ArrayAdapter takes from ResolveInfo.toString.
                TextView tile = (TextView) super.getView(position, convertView, parent);
                tile.setText(getItem(position).loadLabel(pm));
                tile.setCompoundDrawablesWithIntrinsicBounds(null, getItem(position).loadIcon(pm), null, null);
                return tile;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts the package's main launch intent rather than the exact activity of the
                // tile; the two are the same when a package has only one.
                startActivity(pm.getLaunchIntentForPackage(apps.get(position).activityInfo.packageName));
            }
        });
        return grid;
    }
}
