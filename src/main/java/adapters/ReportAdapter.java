/*
 * Binds a list of report Data records to RecyclerView rows, showing each text field or "-" when it
 * is empty and choosing which action buttons appear from the record's status. setList supplies the
 * records from a Reports object, and getItemCount reports zero until it has been called. When a
 * capture, void, refund or print button is clicked, its handler finds the row's current Data
 * through the holder stored in the view's tag. It then passes that Data, with a command constant
 * from Application_Constants, to the callback registered through setOnReportsItemClick.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavo.R;

import interfaces.OnReportFunctionalityClick;

import java.util.ArrayList;

import model_class.Data;
import model_class.Reports;

import services.Application_Constants;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.CustomViewHolder> {
    private Context mContext;
    /**
     * Records shown by the adapter; this stays null until setList is called, and the click
     * handlers index into it by holder position.
     */
    private ArrayList<Data> reportsArrayList;
    private String ischild = "";
    private PopupWindow feedMenuPW;
    private String siteUserID;
    private View popupView;
    private  LayoutInflater inflater;
    /**
     * Receives the capture, void, refund and print clicks; it may stay null, and then those clicks
     * do nothing.
     */
    private OnReportFunctionalityClick onReportFunctionalityClick;

    public ReportAdapter(Context mContext) {
        this.mContext = mContext;
        inflater =
                (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    /**
     * Stores whatever list s.getData() returns and sends no change notification from here, so the
     * caller decides when the RecyclerView is refreshed.
     */
    public void setList(Reports s) {

        this.reportsArrayList = s.getData();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the root layout parameters from the XML, so the next
        // lines set full width and content height explicitly.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.list_report_new_row, null, false);
        RecyclerView.LayoutParams lp =new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);//int width, int height
        rootView.setLayoutParams(lp);
        CustomViewHolder viewHolder = new CustomViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // Every bind rewrites every text field and the three status buttons because holders are
        // recycled; a branch that skipped one would leave the previous row's value showing.
        Data data = reportsArrayList.get(i);

        // Each field follows the same rule: a null or empty value, both of which TextUtils.isEmpty
        // accepts, is shown as "-".
        if (!TextUtils.isEmpty(data.getHash_id())) {
            customViewHolder.tv_trn_id.setText(data.getHash_id());
        } else {
            customViewHolder.tv_trn_id.setText("-");
        }
        if (!TextUtils.isEmpty(data.getProcess_date())) {
            customViewHolder.tv_date.setText(data.getProcess_date());
        } else {
            customViewHolder.tv_date.setText("-");
        }

        if (!TextUtils.isEmpty(data.getFname())) {
            // Only the first name decides the branch; for first name "Ann" and last name "Lee" the
            // row shows "Ann Lee".
            customViewHolder.tv_cust_name.setText(data.getFname() + " " + data.getLname());
        } else {
            customViewHolder.tv_cust_name.setText("-");
        }
        if (!TextUtils.isEmpty(data.getProduct())) {
            customViewHolder.tv_product.setText(data.getProduct());
        } else {
            customViewHolder.tv_product.setText("-");
        }
        if (!TextUtils.isEmpty(data.getContact_no())) {
            customViewHolder.tv_contact.setText(data.getContact_no());
        } else {
            customViewHolder.tv_contact.setText("-");
        }
        // The status text is shown as the remark and is also the key that decides which action
        // buttons appear below.
        if (!TextUtils.isEmpty(data.getStatus())) {
            customViewHolder.tv_remark.setText(data.getStatus());
        } else {
            customViewHolder.tv_remark.setText("-");
        }
        if (!TextUtils.isEmpty(data.getCard_no())) {
            customViewHolder.tv_card_no.setText(data.getCard_no());
        } else {
            customViewHolder.tv_card_no.setText("-");
        }
        if (!TextUtils.isEmpty(data.getAmount())) {
            customViewHolder.tv_amount.setText(data.getAmount());
        } else {
            customViewHolder.tv_amount.setText("-");
        }

        // Matching ignores case and a null status matches neither literal, so "approved" shows
        // only refund, "PREAUTH" shows void and capture, and any other status hides all three;
        // view and print are not touched here.
        if ("Approved".equalsIgnoreCase(data.getStatus())) {
            customViewHolder.btn_refund.setVisibility(View.VISIBLE);
            customViewHolder.btn_void.setVisibility(View.GONE);
            customViewHolder.btn_capture.setVisibility(View.GONE);

        } else if ("PreAuth".equalsIgnoreCase(data.getStatus())) {
            customViewHolder.btn_refund.setVisibility(View.GONE);
            customViewHolder.btn_void.setVisibility(View.VISIBLE);
            customViewHolder.btn_capture.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.btn_refund.setVisibility(View.GONE);
            customViewHolder.btn_void.setVisibility(View.GONE);
            customViewHolder.btn_capture.setVisibility(View.GONE);
        }
        // Each view carries its holder so a handler can ask for the holder's position at click
        // time instead of capturing the bind-time index i, which can go stale after items are
        // inserted or moved.
        customViewHolder.tv_trn_id.setTag(customViewHolder);
        customViewHolder.tv_date.setTag(customViewHolder);
        customViewHolder.tv_cust_name.setTag(customViewHolder);
        customViewHolder.tv_product.setTag(customViewHolder);
        customViewHolder.tv_amount.setTag(customViewHolder);
        customViewHolder.tv_contact.setTag(customViewHolder);
        customViewHolder.tv_remark.setTag(customViewHolder);
        customViewHolder.tv_card_no.setTag(customViewHolder);

        customViewHolder.btn_view.setTag(customViewHolder);
        customViewHolder.btn_capture.setTag(customViewHolder);
        customViewHolder.btn_void.setTag(customViewHolder);
        customViewHolder.btn_refund.setTag(customViewHolder);
        customViewHolder.btn_print.setTag(customViewHolder);

        // New listeners are attached on every bind, replacing the earlier ones; the four handlers
        // differ only in the command constant they send.
        customViewHolder.btn_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomViewHolder holder = (CustomViewHolder) view.getTag();
                // The position is read when the click happens and used to index reportsArrayList,
                // so the list must still match what the adapter last bound.
                int position = holder.getPosition();
                Data data = reportsArrayList.get(position);
                String command=Application_Constants.CAPTURE;
                if (onReportFunctionalityClick != null) {
                    onReportFunctionalityClick.reportFunctionalityClick(data,command);
                }

            }
        });
        customViewHolder.btn_void.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomViewHolder holder = (CustomViewHolder) view.getTag();
                int position = holder.getPosition();
                Data data = reportsArrayList.get(position);
                String command=Application_Constants.VOID;
                if (onReportFunctionalityClick != null) {
                    onReportFunctionalityClick.reportFunctionalityClick(data,command);
                }

            }
        });
        customViewHolder.btn_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomViewHolder holder = (CustomViewHolder) view.getTag();
                int position = holder.getPosition();
                Data data = reportsArrayList.get(position);
                String command=Application_Constants.REFUND;
                if (onReportFunctionalityClick != null) {
                    onReportFunctionalityClick.reportFunctionalityClick(data,command);
                }

            }
        });
        customViewHolder.btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomViewHolder holder = (CustomViewHolder) view.getTag();
                int position = holder.getPosition();
                Data data = reportsArrayList.get(position);
                String command=Application_Constants.PRINT;
                if (onReportFunctionalityClick != null) {
                    onReportFunctionalityClick.reportFunctionalityClick(data,command);
                }

            }
        });
    }



    /**
     * Click Listeners
     */

    public void setOnReportsItemClick(OnReportFunctionalityClick onReportFunctionalityClick) {
        this.onReportFunctionalityClick = onReportFunctionalityClick;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so an adapter created without setList shows an
        // empty list.
        return (null != reportsArrayList ? reportsArrayList.size() : 0);
    }

    /**
     * Holds the row's views, which are looked up once per inflated row rather than on every bind.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tv_trn_id, tv_date, tv_cust_name, tv_product, tv_amount, tv_contact, tv_remark, tv_card_no;
        Button btn_view, btn_capture, btn_void, btn_refund,btn_print;

        public CustomViewHolder(View view) {
            super(view);

            tv_trn_id = view.findViewById(R.id.tv_trn_id);
            tv_date = view.findViewById(R.id.tv_date);
            tv_cust_name = view.findViewById(R.id.tv_cust_name);
            tv_product = view.findViewById(R.id.tv_product);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_contact = view.findViewById(R.id.tv_contact);
            tv_remark = view.findViewById(R.id.tv_remark);
            tv_card_no = view.findViewById(R.id.tv_card_no);

            btn_view = view.findViewById(R.id.btn_view);
            btn_capture = view.findViewById(R.id.btn_capture);
            btn_void = view.findViewById(R.id.btn_void);
            btn_refund = view.findViewById(R.id.btn_refund);
            btn_print = view.findViewById(R.id.btn_print);
        }
    }
}
