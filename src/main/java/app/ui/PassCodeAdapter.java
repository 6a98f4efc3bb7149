/*
 * Supplies the twelve keys of a passcode keypad to a grid. Positions 0 to 8 are the digits 1 to 9
 * with their phone letters, 9 is Emergency, 10 is 0 and 11 is Cancel. Each key view carries its
 * position as an Integer tag and shares the one touch listener passed in, so the listener can tell
 * keys apart by the tag.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brain.controlcenterios.R;

public class PassCodeAdapter extends BaseAdapter {
    public LayoutInflater layoutInflater;

    public View.OnTouchListener onTouchListener;

    public PassCodeAdapter(Context context, View.OnTouchListener onTouchListener) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onTouchListener = onTouchListener;
    }

    @Override
    public int getCount() {
        // The count is fixed at twelve because getView maps each position to a key through the
        // switch below, so changing the count means changing that switch too.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data objects or ids, and a key is known only by its view tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the recycled view is not reused. Per-position
        // changes such as padding and a cleared background therefore never carry over from one key
        // to another.
        View itemView = this.layoutInflater.inflate(R.layout.pass_code_gridview_item_cci, null);
        TextView numberView = itemView.findViewById(R.id.pass_code_gridview_item_number);
        TextView characterView = itemView.findViewById(R.id.pass_code_gridview_item_character);
        LinearLayout keyLayout = itemView.findViewById(R.id.lin);
        // The tag is the position, not the digit, so the 0 key is tagged 10 and Cancel is tagged
        // 11.
        itemView.setTag(Integer.valueOf(position));
        if (position >= 0 && position < 12) {
            switch (position) {
                case 0:
                    numberView.setText("1");
                    characterView.setText("");
                    // The extra top padding fills the space of the empty letter line.
                    numberView.setGravity(Gravity.CENTER_HORIZONTAL);
                    // 1 and 0 have no letters, so the extra top padding moves the digit down to
                    // fill that space.
                    numberView.setPadding(0, 50, 0, 0);
                    break;
                case 1:
                    numberView.setText("2");
                    characterView.setText("ABC");
                    break;
                case 2:
                    numberView.setText("3");
                    characterView.setText("DEF");
                    break;
                case 3:
                    numberView.setText("4");
                    characterView.setText("GHI");
                    break;
                case 4:
                    numberView.setText("5");
                    characterView.setText("JKL");
                    break;
                case 5:
                    numberView.setText("6");
                    characterView.setText("MNO");
                    break;
                case 6:
                    numberView.setText("7");
                    characterView.setText("PQRS");
                    break;
                case 7:
                    numberView.setText("8");
                    characterView.setText("TUV");
                    break;
                case 8:
                    numberView.setText("9");
                    characterView.setText("WXYZ");
                    break;
                case 9:
                    // Emergency and Cancel drop the key background so they show as plain text,
                    // with smaller text and less top padding than the digit keys without letters.
                    keyLayout.setBackgroundResource(0);
                    numberView.setText("Emergency");
                    numberView.setTextSize(15.0f);
                    numberView.setPadding(0, 40, 0, 0);
                    numberView.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
                case 10:
                    numberView.setText("0");
                    characterView.setText("");
                    numberView.setGravity(Gravity.CENTER_HORIZONTAL);
                    numberView.setPadding(0, 50, 0, 0);
                    break;
                case 11:
                    keyLayout.setBackgroundResource(0);
                    numberView.setText("Cancel");
                    numberView.setTextSize(15.0f);
                    numberView.setPadding(0, 40, 0, 0);
                    numberView.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
                default:
                    itemView.setVisibility(View.INVISIBLE);
                    numberView.setText("");
                    numberView.setText("");
                    characterView.setText("");
                    break;
            }
        }
        // The same listener instance is set on every key.
        itemView.setOnTouchListener(this.onTouchListener);
        return itemView;
    }
}
