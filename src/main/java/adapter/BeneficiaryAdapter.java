/*
 * Shows one row per beneficiary from the list given at construction: the name, the reference id
 * after a localized label, and the status text. Each row's share control starts
 * Vaccination_Status_Share and passes that row's reference id, name and status as extras. Rows are
 * read by position, and the list is never changed here, so a caller that changes it must call a
 * notify method itself.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.rennetia.mobile.R;
import in.rennetia.mobile.Vaccination_Status_Share;
import model.Beneficiary;

/**
 * The beneficiaries of a mobile number with their vaccination status. Share opens the status card
 * of that beneficiary (Vaccination_Status_Share).
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.Holder> {

    private final Context context;
    private final List<Beneficiary> beneficiaries;
    /** The token the list was fetched with. */
    private final String token;

    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, String token) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.token = token;
    }

    /**
     * Looks up the four views once per inflated row, so binding only sets text and listeners.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, refId, status, share;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.ben_name);
            refId = v.findViewById(R.id.ben_refid);
            status = v.findViewById(R.id.ben_vstatus);
            share = v.findViewById(R.id.ben_share);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_beneficiary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Beneficiary b = beneficiaries.get(position);
        holder.name.setText(b.name);
        // The label comes from resources and is joined to the id by a single space, so label L and
        // id 1234 show as "L 1234".
        holder.refId.setText(context.getString(R.string.vs_refid) + " " + b.refId);
        holder.status.setText(b.status);
        // The listener is replaced on every bind and captures the b of this position, so a
        // recycled row never opens the beneficiary it showed before.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, Vaccination_Status_Share.class);
                // The receiving screen must read these exact keys, including the spelling
                // "benificiary_id".
                i.putExtra("benificiary_id", b.refId);
                i.putExtra("name", b.name);
                i.putExtra("status", b.status);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }
}
