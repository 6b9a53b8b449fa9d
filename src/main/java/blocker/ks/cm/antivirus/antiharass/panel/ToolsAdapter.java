/*
 * Adapts HarassToolsCard.visibleItems to grid tiles. Each position maps to a tool index, which
 * picks the icon text, icon color and label from the card's parallel arrays, and also picks the
 * action run when the tile is tapped. Inflated tiles are reused, with their child views cached in
 * a ToolViewHolder stored as the view tag.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blocker.antivirus.dnd.ui.DNDSettingsActivity;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.ks.cm.antivirus.common.ui.IconFontTextView;
import blocker.ks.cm.antivirus.family.FamilyController;
import blocker.ks.cm.antivirus.hold.Hold1Activity;
import blocker.ks.cm.antivirus.hold.Hold5Activity;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;

import com.cms.plugin.antiharass.R;

final class ToolsAdapter extends BaseAdapter {
    final HarassToolsCard card;

    ToolsAdapter(HarassToolsCard card) {
        this.card = card;
    }

    @Override
    public int getCount() {
        // The count follows the card's list at the moment of each call.
        return card.visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the tool index stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ToolViewHolder();
            convertView = LayoutInflater.from(card.activity).inflate(R.layout.c7, null);
            mHolder.icon = (IconFontTextView) convertView.findViewById(R.id.n8);
            mHolder.label = (TextView) convertView.findViewById(R.id.n9);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ToolViewHolder) convertView.getTag();
        }
        // Converts the position into a tool index; for example, with visibleItems [1, 4], position
        // 0 becomes tool 1, which opens the Do Not Disturb settings.
        final int intValue = card.visibleItems.get(position).intValue();
        mHolder.icon.setText(card.descResIds[intValue]);
        mHolder.icon.setTextColor(card.activity.getResources().getColor(card.colorResIds[intValue]));
        mHolder.label.setText(card.titleResIds[intValue]);
        // A new listener is set on every bind, replacing the one from the tile's previous
        // position, so a recycled view never runs another tool's action.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tool sends its own report code with action 2; tools 2 and 4 report before
                // launching and the others after, and tool 3 also tells the panel listener to
                // update.
                switch (intValue) {
                    case 0:
                        AntiharassHostApi.openSmsBlockPage((Context) card.activity);
                        CheatBlockMainpageReport.reportMainpage((byte) 22, (byte) 2);
                        break;
                    case 1:
                        DNDSettingsActivity.startActivity(card.activity, 1);
                        CheatBlockMainpageReport.reportMainpage((byte) 23, (byte) 2);
                        break;
                    case 2:
                        CheatBlockMainpageReport.reportMainpage((byte) 41, (byte) 2);
                        FamilyController.startFamily(card.activity, (byte) 1);
                        break;
                    case 3:
                        Intent intent = new Intent(card.activity, Hold5Activity.class);
                        DeviceUtils.startActivitySafely(card.activity, intent);
                        CheatBlockMainpageReport.reportMainpage((byte) 24, (byte) 2);
                        card.listener.onPanelUpdated();
                        break;
                    case 4:
                        CheatBlockMainpageReport.reportMainpage((byte) 40, (byte) 2);
                        Hold1Activity.gotoFraudIdentifyPage(card.activity);
                        break;
                }
            }

        });
        return convertView;
    }
}
