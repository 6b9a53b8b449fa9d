package blocker.ks.cm.antivirus.antiharass.adapter;

/**
 * 
 * Interface that can be implemented to execute actions after a position was clicked.
 * 
 */
public interface PositionListener
{
        /**
         * Executes an action on a position, e.g., clicking on a list.
         * 
         * @param position
         *            The position in the list.
         */
        public void onPositionClicked(int position);
}
