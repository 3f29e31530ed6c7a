/*
 * Shows a grid of selected images, each with a Picasso-loaded thumbnail, a label and a delete
 * button that is visible only while the item is selected. Deleting removes the entry at the same
 * index from both the adapter's list and the static MainActivity.imagePaths. The two lists must
 * therefore stay in the same order and length.
 */
package wellatix.createpdf;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import photo.scan.image.pdf.R;

public class ImageGridAdapter extends RecyclerView.Adapter {

    /**
     * Kept as the caller's own reference, so removals made here change the caller's list too.
     */
    ArrayList<SelectableItem> images;
    private Activity context;

    public ImageGridAdapter(Activity context, ArrayList<SelectableItem> images) {
        this.images = images;
        this.context = context;
    }


    public ImageGridAdapter.ImageViewHolder createImageViewHolder(ViewGroup parent,
                                                                  int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view, parent, false);
        return new ImageGridAdapter.ImageViewHolder(view);
    }

    public void bindViewHolder(ImageGridAdapter.ImageViewHolder holder,
                               int position) {

        final SelectableItem item = images.get(position);

        try {
            // If Picasso throws, the image is set directly from a file URI.
            Picasso.with(context).load(new File(item.getImagePath())).into(holder.thumbnail);
        } catch (Exception e) {
            holder.thumbnail.setImageURI(Uri.fromFile(new File(item.getImagePath())));

        }

        holder.numberView.setText(item.getLabel());

        // Selection controls only the delete button, and GONE also frees the button's layout
        // space.
        if (item.selected) {
            holder.deleteButton.setVisibility(View.VISIBLE);


        } else {
            holder.deleteButton.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {

        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder instances.
        bindViewHolder((ImageGridAdapter.ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

        private ImageView thumbnail;
        private TextView numberView;
        private ImageButton deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            numberView = itemView.findViewById(R.id.number);
            deleteButton = itemView.findViewById(R.id.delete);

            // Only the delete button gets a listener, so tapping the image itself does nothing
            // here.
            deleteButton.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            // The position is read once: after notifyItemRemoved, and for a second tap before
            // the next layout, getAdapterPosition() gives NO_POSITION.
            int position = getAdapterPosition();
            if (view.getId() == R.id.delete && position != RecyclerView.NO_POSITION) {


                images.remove(position);
                // Removes the same index from the static path list so it stays aligned with
                // images. Both lists must hold the same entries in the same order.
                MainActivity.imagePaths.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows after the removed one so their content matches the shifted
                // list.
                notifyItemRangeChanged(position, images.size());
            }
        }
    }


}
