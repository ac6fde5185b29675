/*
 * Wraps an image chat message so a chat list row can draw it and open a full-screen preview when
 * tapped. An instance is built in one of three ways: from an incoming TIMMessage, which copies
 * each image variant's uuid, url and type ordinal plus the local path into the shared message
 * domain; from a stored domain object; or from a local path plus user data for sending.
 * showMessage picks the bubble background and then draws either a thumbnail decoded from filePath
 * or one loaded from a url. Both thumbnail paths pass through getShowToChatListBitmap, which masks
 * the picture to the bubble shape. Tapping the bubble gathers the image messages in the
 * presenter's list into PhotoInfo entries and starts the preview at this message.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.txim.adapter.ChatAdapter;
import com.torsavel.postop.doctor.android.txim.utils.FileUtil;
import com.torsavel.postop.doctor.android.txim.utils.FinalBitmapUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageMessageIm extends MessageIm {


    private static final String TAG = "ImageMessageIm";

    /**
     * Bubble drawable chosen in showMessage and read by getShowToChatListBitmap, so it must be set
     * before any thumbnail is built.
     */
    private int bgRes;
    /**
     * Decoded local thumbnail kept for the life of this instance, so repeated showMessage calls
     * decode and rotate the file only once.
     */
    private Bitmap imageBitmap;

    /**
     * Assumes element 0 is a TIMImageElem, since the cast fails otherwise. Each variant is stored
     * by its TIMImageType ordinal, which showMessage and getOriginalImageUrl later compare
     * against.
     */
    public ImageMessageIm(TIMMessage msg) {
        TXMessage = msg;
        message = super.changeTIMMessageToChatMessage(msg);
        TIMImageElem e = (TIMImageElem) msg.getElement(0);
        ArrayList<TXImageDomain> txImageList = new ArrayList<>();
        for (TIMImage image : e.getImageList()) {
            LogHelper.d("image type: " + image.getType() + " image size " + image.getSize()
                    + " image height "
                    + image.getHeight() + " image width " + image.getWidth());
            TXImageDomain txImage = new TXImageDomain(image.getUuid(), image.getUrl(),
                    image.getType().ordinal());
            txImageList.add(txImage);
        }
        message.imageList = txImageList;
        message.filePath = e.getPath();
    }

    public ImageMessageIm(TXChatMessageDomain message) {
        this.message = message;
    }

    /**
     * Builds an outgoing message with the image element at index 0 and the custom element second;
     * userData must be non-null because getBytes is called on it.
     */
    public ImageMessageIm(String path, String userData) {
        TXMessage = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        TXMessage.addElement(elem);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(userData.getBytes());
        TXMessage.addElement(customElem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        super.showMessage(viewHolder, context);
        // Each show path below adds a new ImageView to the bubble, so the holder is cleared first.
        clearView(viewHolder);
        // The bubble's own background is removed because the image is drawn onto a copy of the
        // bubble drawable instead.
        if (message.isSelf == 1) {
            viewHolder.rightMessage.setBackgroundResource(0);     //设置聊天窗口的背景颜色
            bgRes = R.drawable.information_bg_bluedialogbox_t;
        } else {
            viewHolder.leftMessage.setBackgroundResource(0);     //设置聊天窗口的背景颜色
            bgRes = R.drawable.information_bg_whitedialogbox;
        }

        // Status 2 renders from the server image list. Status 1 and any other value decode the
        // local file at filePath.
        switch (message.sendStatus) {
            case 1:
                showLocalImage(viewHolder);
                break;
            case 2:
                // The Thumb variant supplies the inline picture, and the Original variant's url
                // goes to the click handler, so a tap only opens the preview on the status 2 path.
                for (TXImageDomain image : message.imageList) {
                    if (image.type == TIMImageType.Thumb.ordinal()
                            ) {
                        showThumbFromUrl(viewHolder, image.url);
                    }
                    if (image.type == TIMImageType.Original.ordinal()
                            ) {
                        setImageEvent(viewHolder, image.url, context);

                    }
                }

                break;
            default:
                showLocalImage(viewHolder);
                break;
        }
        showStatus(viewHolder);


    }

    @Override
    public String getSummary() {
        return GoGoApp.getContext().getString(R.string.summary_image);
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, and the target puts 198 px on the
     * longer side with the other side in proportion. For 4000x3000 the target is 198x148.
     * inSampleSize doubles while both half-dimensions divided by it still exceed the target: 1, 2,
     * 4, 8, 16, then 1500/16=93 is not above 148, so the sample size is 16 and the decode is about
     * 250x187.
     */
    private Bitmap getThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;

        int reqWidth = 0;
        int reqHeight = 0;
        if (width > height) {
            reqWidth = 198;
            reqHeight = reqWidth * height / width;
        } else {
            reqHeight = 198;
            reqWidth = width * reqHeight / height;
        }

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }
        Bitmap thumb = null;
        try {

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            Matrix mat = new Matrix();
            Bitmap source = BitmapFactory.decodeFile(path, options);
            if (source == null) {
                return null;
            }
            // Only the 90 and 180 degree EXIF orientations are applied; any other value leaves the
            // matrix as identity.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mat.postRotate(90f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mat.postRotate(180f);
                    break;
            }

            // Applies the rotation matrix while copying, with filtering on.
            thumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), mat, true);

        } catch (IOException e) {
        }
        // Null when the file cannot be decoded or ExifInterface throws IOException.
        return thumb;
    }

    private void showThumb(ChatAdapter.ViewHolder viewHolder, String filename) {
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil
                .getCacheFilePath(filename));
        ImageView imageView = new ImageView(GoGoApp.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        getBubbleView(viewHolder).addView(imageView);
    }

    /**
     * An own message uses the local file when filePath is set and getFileSize reports more than
     * zero. A received message, an empty path or a non-positive size falls back to loading the
     * url.
     */
    private void showThumbFromUrl(final ChatAdapter.ViewHolder viewHolder, String url) {
        if (message.isSelf == 0) {
            showRemoteImage(viewHolder, url);
        } else {
            if (TextUtils.isEmpty(message.filePath)) {
                showRemoteImage(viewHolder, url);
            } else {
                if (FileTool.getFileSize(message.filePath) <= 0) {
                    showRemoteImage(viewHolder, url);
                } else {
                    showLocalImage(viewHolder);
                }
            }
        }
    }

    @NonNull
    private Bitmap getShowToChatListBitmap(Bitmap bitmap) {
        int width;
        int height;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            height = 198;
            width = (int) (((double) height / Double.parseDouble("" + bitmap.getHeight())) * bitmap.getWidth());
        } else if (bitmap.getWidth() < bitmap.getHeight()) {
            width = 198;
            height = (int) (((double) width / Double.parseDouble("" + bitmap.getWidth())) * bitmap.getHeight());
        } else {
            width = 198;
            height = 198;
        }
        Bitmap tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);

        // 画背景边框
        Paint paint = new Paint();

        Rect dstRect = new Rect(0, 0, width, height);
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        Bitmap bitmapBg = BitmapFactory.decodeResource(GoGoApp.getContext().getResources(), bgRes);
        NinePatch patch = new NinePatch(bitmapBg, bitmapBg.getNinePatchChunk(), null);

        patch.draw(canvas, dstRect);

        // SRC_IN keeps source pixels only where the destination already has alpha, which masks the
        // photo to the bubble.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        return tempBitmap;
    }

    /**
     * 从网络加载并显示图片
     */
    private void showRemoteImage(final ChatAdapter.ViewHolder viewHolder, String url) {
        BitmapUtils finalIMBitmap = FinalBitmapUtil.getInstance()
                .getFinalIMBitmap();
        final ImageView imageView = new ImageView(GoGoApp.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);

        // Together with adjustViewBounds, these caps fit the image inside a 150 by 200 dp box
        // while keeping its aspect ratio.
        imageView.setMaxHeight(ViewTool.dip2px(GoGoApp.getContext(), 200));
        imageView.setMaxWidth(ViewTool.dip2px(GoGoApp.getContext(), 150));


        // The callback swaps a loaded bitmap for its bubble-shaped copy before the default display
        // runs; a null bitmap passes through unchanged.
        finalIMBitmap.display(imageView, url, new DefaultBitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                super.onLoadFailed(container, uri, drawable);
            }

            @Override
            public void onLoadCompleted(ImageView container, final String uri, final Bitmap bitmap, final BitmapDisplayConfig config, final BitmapLoadFrom from) {
                if (bitmap == null) {
                    super.onLoadCompleted(container, uri, bitmap, config, from);
                } else {
                    Bitmap tempBitmap = getShowToChatListBitmap(bitmap);
                    super.onLoadCompleted(container, uri, tempBitmap, config, from);
                }
            }
        });
        getBubbleView(viewHolder).addView(imageView);
    }

    /**
     * 显示发送的消息
     */

    private void showLocalImage(ChatAdapter.ViewHolder viewHolder) {

        ImageView imageView = new ImageView(GoGoApp.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (imageBitmap == null) {
            imageBitmap = getThumb(message.filePath);
        }
        // When the file cannot be decoded, no view is added and the bubble stays empty.
        if (imageBitmap == null) {
            return;
        }
        Bitmap tempBitmap = getShowToChatListBitmap(imageBitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(tempBitmap);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(ViewTool.dip2px(GoGoApp.getContext(), 200));
        imageView.setMaxWidth(ViewTool.dip2px(GoGoApp.getContext(), 150));
        getBubbleView(viewHolder).addView(imageView);
    }

    /**
     * Returns the url of the first Original variant, or an empty string when there is none;
     * imageList must be non-null.
     */
    public String getOriginalImageUrl() {
        String url = "";
        for (TXImageDomain image : message.imageList) {
            if (image.type == TIMImageType.Original.ordinal()) {
                url = image.url;
                return url;
            }

        }
        return url;
    }

    private void setImageEvent(ChatAdapter.ViewHolder viewHolder, final String imageUrl, final Context context) {
        // The listener sits on the whole bubble, so a tap anywhere in it opens the preview.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoInfo> photos = getPhotoInfosFromMessageList();
                // A null list from the presenter means the tap is ignored.
                if (photos == null) {
                    return;
                }
                int position = 0;
                // Looks up this message by messageId so the preview opens on it; position stays 0
                // if there is no match. With an empty list, a single entry is built instead, using
                // filePath for own messages and the Original url otherwise.
                if (photos.size() != 0) {
                    for (int i = 0; i < photos.size(); i++) {
                        PhotoInfo photo = photos.get(i);
                        if (message.messageId.equals(photo.MessageId)) {
                            position = i;
                            break;
                        }
                    }
                } else {
                    PhotoInfo photo = new PhotoInfo();
                    if (message.isSelf == 1) {
                        photo.path_absolute = message.filePath;
                    } else {
                        photo.path_absolute = imageUrl;
                    }
                    photo.path_file = photo.path_absolute;
                    photos.add(photo);
                }
                Intent intent = new Intent(context, PreviewNormalActivity.class);

                intent.putExtra("photos", photos);
                intent.putExtra("extra_current_position", position);
                IntentTool.startActivity(context, intent);
            }
        });
    }

    @Nullable
    private ArrayList<PhotoInfo> getPhotoInfosFromMessageList() {
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        List<Object> messageList = presenter.getMessageList();
        if (messageList == null) {
            return null;
        }
        for (Object tempMsg : messageList) {
            if (tempMsg instanceof MessageIm) {
                MessageIm temp = (MessageIm) tempMsg;
                if (temp.getMessage().messageType == TIMElemType.Image.ordinal()) {
                    TXChatMessageDomain msg = temp.getMessage();
                    PhotoInfo photoInfo = null;
                    if (msg.imageList == null || msg.imageList.size() == 0) {
                        continue;
                    }
                    if (TextUtils.isEmpty(msg.filePath)) {
                        if (msg.imageList.size() > 2) {
                            photoInfo = new PhotoInfo(msg.imageList.get(2).url, msg.imageList.get(2).url);
                        } else if (msg.imageList.size() == 2) {
                            photoInfo = new PhotoInfo(msg.imageList.get(1).url, msg.imageList.get(1).url);
                        } else if (msg.imageList.size() == 1) {
                            photoInfo = new PhotoInfo(msg.imageList.get(0).url, msg.imageList.get(0).url);
                        }
                    } else if (FileTool.getFileSize(msg.filePath) <= 0) {
                        if (msg.imageList.size() > 2) {
                            photoInfo = new PhotoInfo(msg.imageList.get(2).url, msg.imageList.get(2).url);
                        } else if (msg.imageList.size() == 2) {
                            photoInfo = new PhotoInfo(msg.imageList.get(1).url, msg.imageList.get(1).url);
                        } else if (msg.imageList.size() == 1) {
                            photoInfo = new PhotoInfo(msg.imageList.get(0).url, msg.imageList.get(0).url);
                        }

                    } else {
                        photoInfo = new PhotoInfo(msg.filePath, msg.filePath);
                    }
                    // The size checks above cover every non-empty list, so photoInfo is always
                    // assigned here. MessageId is what setImageEvent matches on.
                    photoInfo.MessageId = msg.messageId;
                    photos.add(photoInfo);
                }
            }
        }
        return photos;
    }


}
