package blocker.ks.cm.antivirus.hold;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs only the base setup, and no content view is set.
 */
public class Hold3Activity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
