/*
 * Shows the intro text for the fraud report and opens the form. Two ranges of the HTML-converted
 * intro text are set to 15dip. The title click finishes the activity, and the submit button
 * replaces the fragment in the activity's container with a new AccusationFragment.
 */
package blocker.ks.cm.antivirus.antifraud.accusation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;

public final class AccusationIntroFragment extends Fragment implements View.OnClickListener {
    
    // 标题
    private TextView cancelText;
    // 引言
    private TextView introText;
    // 提交按钮
    private Button submitButton;
    
    @Override
    public View onCreateView(LayoutInflater inflater, 
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p, container, false);
        
        submitButton = (Button) view.findViewById(R.id.dz);
        introText = (TextView) view.findViewById(R.id.dy);
        
        // 标题
        cancelText = (TextView) view.findViewById(R.id.dt);
        
        cancelText.setText(R.string.w);
        cancelText.setOnClickListener(this);
        
        if (introText != null) {
            String intro = getString(R.string.q);
            // The span offsets count characters of the text after Html.fromHtml removes the
            // markup, not of the raw resource string. Each span covers four characters, 31–34 and
            // 59–62, because the end index is exclusive.
            SpannableString spannableString = SpannableString.valueOf(Html.fromHtml(intro));
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 31, 35,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 59, 63,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            introText.setText(spannableString);
        }
        
        submitButton.setOnClickListener(this);
        
        return view;    
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.dt:
            // 取消
            getActivity().finish();
            break;
        case R.id.dz:
            // 打开举报内容页
            FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
            AccusationFragment form = new AccusationFragment();
            // No addToBackStack, so back from the form does not return to this intro page.
            trans.replace(R.id.de, form).commit();
            break;
        }
    }

}
