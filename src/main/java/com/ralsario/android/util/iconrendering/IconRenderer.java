/*
 * Builds the bitmaps and drawables for map markers, route stops, lead buttons, customer symbols
 * and user avatars. Most methods stack ImageViews in a FrameLayout, give the container a fixed
 * size and hand it to ViewExtensionsKt.toBitmap; others draw circles straight onto a Canvas.
 * Marker and button methods start from renderBaseLeadIcon, which returns a filled color disk with
 * the symbol centered, and then add rings, shadows or highlights; the route methods pass that
 * result to addPositionNumber, which overlaps a numbered badge at the top-left. Resources and view
 * contexts come from the Application singleton, and user and company colors come from its global
 * cache.
 */
package com.ralsario.android.util.iconrendering;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.WayPoint;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.ViewUtils;
import com.ralsario.android.util.extensions.DrawableExtensionsKt;
import com.ralsario.android.util.extensions.ViewExtensionsKt;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class IconRenderer {

    /**
     * Padding in dp around the logo inside the customer marker, converted to pixels with the
     * screen density in renderCustomerMarkerIcon.
     */
    private static final int CUSTOMER_MARKER_ICON_TOP_PAD = 9;
    private static final int CUSTOMER_MARKER_ICON_LEFT_RIGHT_PAD = 9;
    /**
     * Amount added to or subtracted from the HSV value (brightness, 0 to 1) in smartShade.
     */
    private static final float SMART_SHADE_VALUE_DIFFERENCE = 0.2f;
    private static final String TAG = "IconRenderer";
    /**
     * Shared and SharedSelected get a shadow-colored ring drawn on the pin disk; OwnedSelected and
     * SharedSelected get the selected shadow drawable and a white-and-black highlight circle
     * behind the pin.
     */
    public enum MarkerType {
        Owned, OwnedSelected, Shared, SharedSelected
    }

    // User styles

    private static Bitmap renderUserLocationImageWithTransparencyBasedOnDate(String userId, Date dateOfLocation) {
        // The cached avatar is looked up by userId; if the cache yields null, addTransparency
        // throws a NullPointerException at getWidth.
        Bitmap imageBitmap = Application.getGlobalCache().getUserIconCache().get(userId);
        return addTransparency(dateOfLocation, imageBitmap);
    }

    /**
     * Wraps the faded avatar in a Google Maps BitmapDescriptor so it can be used as a marker icon.
     */
    public static BitmapDescriptor renderUserLocationImageDescriptorWithImageAddingTransparancyUsingDate(String userId, Date dateOfLocation) {
        return BitmapDescriptorFactory.fromBitmap(renderUserLocationImageWithTransparencyBasedOnDate(userId, dateOfLocation));
    }

    /**
     * Alpha falls linearly from 255 for a location dated now to 0 for one dated 14 days
     * (1209600000 ms) or more ago; future dates are clamped to 255.
     */
    private static Bitmap addTransparency(Date date, Bitmap initialBitmap) {
        // alpha fades over two weeks (in milliseconds) from the location date
        long startTime = System.currentTimeMillis() - 1209600000L;
        long endTime = date.getTime();
        long timeDifference = endTime - startTime;
        long duration = 1209600000L;
        double ratio = timeDifference/(double)duration;
        // Example: a location 7 days old gives timeDifference of half the duration, ratio 0.5, 255
        // * 0.5 = 127.5, cast to alpha 127; 20 days old gives a negative ratio and alpha 0.
        int alpha = (int) Math.max(0, Math.min(255, (255)*ratio));

        Paint paint = new Paint();
        paint.setAlpha(alpha);
        // The faded copy is drawn into a new ARGB_8888 bitmap, so the cached bitmap is left
        // unaltered and the alpha applies to every pixel of it.
        Bitmap b = Bitmap.createBitmap(initialBitmap.getWidth(), initialBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        c.drawBitmap(initialBitmap, 0, 0, paint);

        return  b;
    }

    /**
     * Tints the person drawable with the user's color over a white background in a 100dp square; a
     * null user gives black, because getColor is called with a null personId.
     */
    public static Bitmap getPlaceholderImage(User user) {
        int color = IconRenderer.getColor(user, null);

        Drawable imageDrawable = Application.getInstance().getDrawable(R.drawable.baseline_person_24);
        DrawableExtensionsKt.setColorFilterCompat(imageDrawable, color, PorterDuff.Mode.SRC_ATOP);

        ImageView imageView = new ImageView(Application.getInstance().getBaseContext());
        imageView.setImageDrawable(imageDrawable);
        imageView.setBackgroundColor(Color.WHITE);
        // 100dp is converted with the display density, e.g. density 2.625 gives 262.5, truncated
        // to a 262 px square.
        int size = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100f,
                Application.getInstance().getResources().getDisplayMetrics()
        );
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        return ViewExtensionsKt.toBitmap(imageView);
    }

    /**
     * Resolves a display color: for a non-null user, its integer color or black when it has none;
     * personId is only consulted when user is null, matching it against the logged-in user's id.
     */
    public static int getColor(User user, String personId) {
        if (user == null) {
            if (personId != null && personId.equals(Application.getGlobalCache().getUser().getId())) {
                return Application.getGlobalCache().getUser().getColor();
            }
            return Color.BLACK;
        }
        return user.getColorAsInteger() != null ? user.getColorAsInteger() : Color.BLACK;
    }

    /**
     * Returns a same-sized bitmap holding only the part of the input inside the largest centered
     * circle; pixels outside it are fully transparent.
     */
    public static Bitmap cropBitmapToCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = -12434878;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        // Clearing to transparent leaves zero alpha outside the circle, which is what SRC_IN uses
        // to discard those pixels.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        float x = (bitmap.getWidth()/2f);
        float y = (bitmap.getHeight()/2f);
        // The radius is the smaller half-side, e.g. a 100x60 bitmap gives center (50, 30) and
        // radius 30, so the left and right 20 px strips are cut away.
        float radius = Math.min(x, y);
        canvas.drawCircle(x, y, radius, paint);
        // With SRC_IN the bitmap drawn next is kept only where the circle already painted pixels;
        // the circle's own color does not show.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rects are equal, so the bitmap is copied 1:1 without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    // Customer markers

    public static Drawable renderCustomerListImage(boolean current) {
        // Picks the current or cancelled customer symbol and tints it with the company's primary
        // color using SRC_ATOP, which recolors the drawable's visible pixels and keeps its shape.
        Drawable initialBitmap;
        if (current) {
            initialBitmap = getDrawable(R.drawable.marker_customer_symbol_current);
        } else {
            initialBitmap = getDrawable(R.drawable.marker_customer_symbol_cancelled);
        }
        initialBitmap.setColorFilter(Application.getGlobalCache().getCompany().getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        return initialBitmap;
    }

    /**
     * Decodes the symbol bytes with bytesToBitmap and delegates to the Bitmap overload below.
     */
    public static Bitmap renderMarkerIcon(MarkerType markerType, byte[] iconBytes, int logoColor, int shadowColor) {
        return renderMarkerIcon(markerType, bytesToBitmap(iconBytes), logoColor, shadowColor);
    }

    /**
     * Renders the marker pin, then adds the numbered badge; shadowColor is used both for the
     * shared-marker ring and for the badge outline.
     */
    public static Bitmap renderRouteNumberedIcon(int positionNumber, MarkerType markerType, byte[] iconBytes, int logoColor, int shadowColor) {
        return  addPositionNumber(
                renderMarkerIcon(markerType, iconBytes, logoColor, shadowColor),
                positionNumber,
                shadowColor
        );
    }

    /**
     * Same badge step as renderRouteNumberedIcon, but the base bitmap comes from
     * RenderIconWithName.renderBitmapWithName.
     */
    public static Bitmap renderRouteNumberedIconWithName(int positionNumber, MarkerType markerType, byte[] iconBytes, int logoColor, int shadowColor, String name, boolean isCompanyWide, boolean isFilled) {

        return  addPositionNumber(
              RenderIconWithName.renderBitmapWithName(iconBytes, name, logoColor, isCompanyWide, shadowColor, isFilled),
                positionNumber,
                shadowColor
        );
    }

    /**
     * Out-of-range numbers are logged as an exception rather than thrown and are then clamped, so
     * getNumberImageName receives a value in its mapped range.
     */
    private static Bitmap addPositionNumber(Bitmap baseIcon, int positionNumber, int shadowColor) {
        // Example: 0 or a negative number becomes 1; a number above the upper bound becomes
        // WayPoint.MAX_ALLOWED.
        if ((positionNumber < 1) || (positionNumber > WayPoint.MAX_ALLOWED)) {
            Log.exception(
                    new IllegalStateException(
                            "positionNumber (" +
                                    positionNumber +
                                    ") should be an integer between (and including) 1 through 23"
                    )
            );

            if (positionNumber < 1) {
                positionNumber = 1;
            }

            if(positionNumber > 23) {
                positionNumber = WayPoint.MAX_ALLOWED;
            }
        }

        // create the combined icons
        // icon parameters
        int drawable = getNumberImageName(positionNumber);
        Application app = Application.getInstance();
        // drawableToBitmap returns a new bitmap, so the outline drawn below changes only this copy
        // and not the number resource.
        Bitmap numberIcon = drawableToBitmap(drawable);

        //Generate circle
        int color = shadowColor;

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        int strokeWidth = 4;
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(numberIcon);
        int width = numberIcon.getWidth();
        float centerX = width / 2f;
        float centerY = numberIcon.getHeight() / 2f;
        // 4 px stroke on a circle at 92% of the half-width, e.g. a 60 px badge gives center 30 and
        // radius 27.6, the stroke spanning about 25.6 to 29.6.
        float radius = ((width / 2f) * 0.92f); // offset from the edge

        canvas.drawCircle(centerX, centerY, radius, paint);

        // create layout

        int widthLayout = baseIcon.getWidth() + (numberIcon.getWidth()/2);
        int heightLayout = baseIcon.getHeight() + (numberIcon.getHeight()/2);

        // create icon views

        ImageView baseIconView = new ImageView(app);
        baseIconView.setImageBitmap(baseIcon);
        FrameLayout.LayoutParams baseIconLayoutParams =
                new FrameLayout.LayoutParams(baseIcon.getWidth(), baseIcon.getHeight());
        // Centered in that example, the base icon sits at offset (10, 10), so the badge at (0, 0)
        // overlaps its top-left corner by 30 px each way.
        baseIconLayoutParams.gravity = Gravity.CENTER;
        baseIconView.setLayoutParams(baseIconLayoutParams);


        ImageView numberIconView = new ImageView(app);
        numberIconView.setImageBitmap(numberIcon);
        FrameLayout.LayoutParams numberIconLayoutParams =
                new FrameLayout.LayoutParams(numberIcon.getWidth(), numberIcon.getHeight());
        // START is the left edge in left-to-right layouts and the right edge in right-to-left
        // ones.
        numberIconLayoutParams.gravity = Gravity.TOP | Gravity.START;
        numberIconView.setLayoutParams(numberIconLayoutParams);

        // create container layout

        FrameLayout containerFrameLayout = new FrameLayout(app);
        containerFrameLayout.setLayoutParams(
                new FrameLayout.LayoutParams(
                        widthLayout,
                        heightLayout
                )
        );

        containerFrameLayout.addView(baseIconView);
        // The badge is added after the base icon so it is drawn on top of it.
        containerFrameLayout.addView(numberIconView);


        // return generated bitmap icon
        return ViewExtensionsKt.toBitmap(containerFrameLayout);
    }

    /**
     * Maps 1 through 23 to the matching route number drawable; any other value throws
     * IllegalStateException, which is why addPositionNumber clamps first.
     */
    private static int getNumberImageName(int positionNumber) {
        switch (positionNumber) {
            case 1:
                return R.drawable.route_num_1;
            case 2:
                return R.drawable.route_num_2;
            case 3:
                return R.drawable.route_num_3;
            case 4:
                return R.drawable.route_num_4;
            case 5:
                return R.drawable.route_num_5;
            case 6:
                return R.drawable.route_num_6;
            case 7:
                return R.drawable.route_num_7;
            case 8:
                return R.drawable.route_num_8;
            case 9:
                return R.drawable.route_num_9;
            case 10:
                return R.drawable.route_num_10;
            case 11:
                return R.drawable.route_num_11;
            case 12:
                return R.drawable.route_num_12;
            case 13:
                return R.drawable.route_num_13;
            case 14:
                return R.drawable.route_num_14;
            case 15:
                return R.drawable.route_num_15;
            case 16:
                return R.drawable.route_num_16;
            case 17:
                return R.drawable.route_num_17;
            case 18:
                return R.drawable.route_num_18;
            case 19:
                return R.drawable.route_num_19;
            case 20:
                return R.drawable.route_num_20;
            case 21:
                return R.drawable.route_num_21;
            case 22:
                return R.drawable.route_num_22;
            case 23:
                return R.drawable.route_num_23;
            default:
                throw new IllegalStateException("there must be a route number image. ");
        }
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size times ratio; sizes are truncated, e.g.
     * 45 * 0.5 = 22.5 gives 22 px, and a result of 0 makes Bitmap.createBitmap throw.
     */
    public static Bitmap drawableToBitmapScaled(int drawable, double ratio) {
        // ratio is the scale factor, only positive numbers are allowed, for the scale method
        if (ratio <= 0) {
            throw new IllegalArgumentException("the scale for this method should be greater than zero." );
        }

        // Resources.getDrawable(int) loads the drawable without applying a theme.
        Drawable d = Application.getInstance().getResources().getDrawable(drawable);

        // create a bitmap with the dimensions of the drawable as a base icon size
        Bitmap bitmap =
                Bitmap.createBitmap(
                        (int) ((double) d.getIntrinsicWidth() * ratio),
                        (int) ((double) d.getIntrinsicHeight() * ratio),
                        Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // create a canvas with bitmap and set the bounds of the drawable before drawing
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to the whole scaled bitmap, which is what scales it; without
        // setBounds it would draw with empty bounds.
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        return bitmap;
    }

    /**
     * Rasterizes a drawable resource at its intrinsic pixel size; drawables without an intrinsic
     * size report -1, which makes Bitmap.createBitmap throw.
     */
    public static Bitmap drawableToBitmap(int drawable) {
        Drawable d = Application.getInstance().getResources().getDrawable(drawable);

        // create a bitmap with the dimensions of the drawable as a base icon size
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // create a canvas with bitmap and set the bounds of the drawable before drawing
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        return bitmap;
    }

    /**
     * Draws the customer marker drawable tinted with color and places the logo over it with
     * padding, at the marker drawable's intrinsic size.
     */
    public static Bitmap renderCustomerMarkerIcon(Bitmap logo, int color, boolean isSelected) {
        Context app = Application.getInstance();

        DisplayMetrics metrics = app.getResources().getDisplayMetrics();

        // image view configuration
        ViewGroup.LayoutParams imageViewLayoutParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

        ImageView imageView = new ImageView(app);
        Drawable markerDrawable = getDrawable(R.drawable.marker_customer);
        imageView.setImageDrawable(markerDrawable);
        // ImageView.setColorFilter(int) uses SRC_ATOP, recoloring the marker's opaque pixels and
        // leaving its transparent area clear.
        imageView.setColorFilter(color);
        imageView.setLayoutParams(imageViewLayoutParams);

        // logo view configuration

        ImageView logoView = new ImageView(app);
        logoView.setImageBitmap(logo);

        int lr_p = ViewUtils.dpToPx(CUSTOMER_MARKER_ICON_LEFT_RIGHT_PAD, metrics);
        int top_p = ViewUtils.dpToPx(CUSTOMER_MARKER_ICON_TOP_PAD, metrics);
        // The bottom padding is derived from the other two; with both constants at 9dp and density
        // 2, lr_p = 18, top_p = 18 and bottom_p = 36 - 18 = 18.
        int bottom_p = (2*lr_p) - top_p;

        logoView.setPadding(
                lr_p,
                top_p,
                lr_p,
                bottom_p
        );

        // layout configuration

        FrameLayout containerLayout= new FrameLayout(app);
        containerLayout.addView(imageView);
        // The logo is added after the marker so it draws on top; with no layout params it gets
        // FrameLayout's default MATCH_PARENT size and is inset only by its padding.
        containerLayout.addView(logoView);

        // The container's size comes from the marker drawable, and the MATCH_PARENT marker view
        // fills it.
        ViewGroup.LayoutParams frameLayoutParams =
                new ViewGroup.LayoutParams(
                        markerDrawable.getIntrinsicWidth(),
                        markerDrawable.getIntrinsicHeight()
                );

        containerLayout.setLayoutParams(frameLayoutParams);

        return ViewExtensionsKt.toBitmap(containerLayout);

    }

    /**
     * Produces the button at the same outer size as renderSelectedButton but with no ring, so both
     * states take the same space.
     */
    public static Bitmap renderUnselectedButton(byte[] symbolBytes, int logoColor) {
        Resources resources = Application.getInstance().getResources();
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.lead_icon_select_stroke);
        int spaceWidth = resources.getDimensionPixelSize(R.dimen.lead_icon_select_space);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // base icon will be colored by access mode flag based color
        Bitmap baseIcon =
                renderBaseLeadIcon(
                        paint,
                        bytesToBitmap(symbolBytes),
                        logoColor,
                        R.dimen.lead_icon_circle, 0.50);


        // the width and height is define by base icon width plus padding for the stroke.
        int diameter = baseIcon.getWidth() + (2 * (strokeWidth + spaceWidth));

        // An odd total is bumped by one so that diameter/2 is exact.
        if (diameter % 2 != 0) {
            // make even number
            diameter++;
        }

        Application app = Application.getInstance();

        // base icon view

        ImageView baseIconView = new ImageView(app);
        baseIconView.setImageBitmap(baseIcon);
        FrameLayout.LayoutParams baseIconLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centering leaves a transparent band of strokeWidth + spaceWidth on each side, e.g. a 48
        // px base with stroke 3 and space 2 gives a 58 px square with the base at 5 to 53.
        baseIconLayoutParams.gravity = Gravity.CENTER;
        baseIconView.setLayoutParams(baseIconLayoutParams);


        // container view

        FrameLayout containerLayout = new FrameLayout(app);
        containerLayout.addView(baseIconView);

        // The container is a diameter x diameter square, the same size as the selected button's
        // ring bitmap.
        ViewGroup.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(diameter, diameter);
        containerLayout.setLayoutParams(frameLayoutParams);

        return ViewExtensionsKt.toBitmap(containerLayout);
    }

    /**
     * Like renderUnselectedButton, but adds a ring in the disk color, separated from the disk by
     * spaceWidth.
     */
    public static Bitmap renderSelectedButton(byte[] symbolBytes, int logoColor) {
        // gather data from app resources
        Resources resources = Application.getInstance().getResources();
        int borderColor = logoColor;
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.lead_icon_select_stroke);
        int spaceWidth = resources.getDimensionPixelSize(R.dimen.lead_icon_select_space);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // base icon will be colored by access mode flag based color
        Bitmap baseIcon =
                renderBaseLeadIcon(
                        paint,
                        bytesToBitmap(symbolBytes),
                        logoColor,
                        R.dimen.lead_icon_circle, 0.50);


        // the width and height is define by base icon width plus padding for the stroke.
        int diameter = baseIcon.getWidth() + (2 * (strokeWidth + spaceWidth));

        if (diameter % 2 != 0) {
            // make even number
            diameter++;
        }

        // Half the even diameter is the center coordinate and outer radius of the ring.
        int radius = diameter / 2;

        // get new base icon view, but now padded
        // bitmap width and height will be determined by color radius (padded size)

        Bitmap strokeIcon = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas strokeCanvas = new Canvas(strokeIcon);

        // The paint is switched to a stroke only after renderBaseLeadIcon has used it to fill the
        // disk; doing it before would make the disk an outline.
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        // The ring is drawn at radius - strokeWidth/2 so the stroke ends at the edge: diameter 58,
        // radius 29 and stroke 3 give a path at 27.5 covering 26 to 29, leaving a 2 px gap to the
        // 24 px disk radius.
        paint.setStrokeWidth(strokeWidth);
        // this ensures that the stroke circle is inside the icon bounds
        strokeCanvas.drawCircle(radius, radius, radius - (strokeWidth / 2f), paint);


        Application app = Application.getInstance();

        // base icon view

        ImageView baseIconView = new ImageView(app);
        baseIconView.setImageBitmap(baseIcon);
        FrameLayout.LayoutParams baseIconLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        baseIconLayoutParams.gravity = Gravity.CENTER;
        baseIconView.setLayoutParams(baseIconLayoutParams);


        // stroke icon view

        ImageView strokeIconView = new ImageView(app);
        strokeIconView.setImageBitmap(strokeIcon);
        ViewGroup.LayoutParams strokeIconLayoutParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        strokeIconView.setLayoutParams(strokeIconLayoutParams);


        // container view

        FrameLayout containerLayout = new FrameLayout(app);
        containerLayout.addView(baseIconView);
        // The ring bitmap is added last and fills the container, so it draws over the centered
        // base icon.
        containerLayout.addView(strokeIconView);

        // The container matches the ring bitmap, so the ring is not clipped and the base icon
        // centers on it.
        ViewGroup.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(strokeIcon.getWidth(), strokeIcon.getHeight());
        containerLayout.setLayoutParams(frameLayoutParams);

        // return generated bitmap icon
        return ViewExtensionsKt.toBitmap(containerLayout);
    }

    /**
     * Draws a disk of the given color in a square whose side is the dimension maxRadius, then
     * centers the symbol over it at iconScale of that side; the caller's paint must have FILL
     * style for a solid disk.
     */
    private static Bitmap renderBaseLeadIcon(Paint paint, Bitmap background, int color, int radiusDimension, double iconScale) {
        // app context
        Application app = Application.getInstance();

        // gather data from app resources
        Resources resources = app.getResources();
        int maxRadius = resources.getDimensionPixelSize(radiusDimension);

        // An odd pixel size is rounded up so the center, maxRadius/2, is a whole pixel.
        if (maxRadius % 2 != 0) {
            // make even number
            maxRadius++;
        }

        int radius = maxRadius / 2;
        // Example: a 47 px dimension becomes 48, radius 24, and with iconScale 0.5 the symbol gets
        // a 24 px square centered at 12 to 36.
        int iconSize = (int) (maxRadius * iconScale);

        // Rendering steps:
        // 1. create bitmap with radius width/height
        // 2. draw radius circle with fill color
        // 3. draw the foreground icon, the icon size will be defined first (simply in portion to the radius)
        //    then place it in the center of the base radius circle

        // create new base icon (not yet colored)
        Bitmap baseIcon = Bitmap.createBitmap(maxRadius, maxRadius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(baseIcon);

        // color action: draw solid color circle on canvas
        paint.setColor(color);

        // The disk radius equals half the side, so the disk touches all four edges of the square.
        canvas.drawCircle(radius, radius, radius, paint);

        // icon action: layer the foreground icon over the circle

        FrameLayout containerLayout = new FrameLayout(app);

        // bitmap view
        ImageView baseIconView = new ImageView(app);
        baseIconView.setImageBitmap(baseIcon);

        // background view
        ImageView iconBackgroundView = new ImageView(app);
        // The symbol view uses ImageView's default FIT_CENTER scaling, so the symbol keeps its
        // aspect ratio inside the iconSize square.
        iconBackgroundView.setImageBitmap(background);
        FrameLayout.LayoutParams backgroundLayoutParams =
                new FrameLayout.LayoutParams(
                        iconSize,
                        iconSize
                );
        backgroundLayoutParams.gravity = Gravity.CENTER;
        iconBackgroundView.setLayoutParams(backgroundLayoutParams);

        containerLayout.addView(baseIconView);
        // The disk view is added first, so the symbol is drawn over it.
        containerLayout.addView(iconBackgroundView);

        ViewGroup.LayoutParams frameLayoutParams =
                new ViewGroup.LayoutParams(maxRadius, maxRadius);
        // The container is the same size as the disk bitmap, so the disk view fills it and the
        // symbol stays centered.
        containerLayout.setLayoutParams(frameLayoutParams);

        return ViewExtensionsKt.toBitmap(containerLayout);
    }

    // Marker markers

    public static Bitmap renderMarkerIcon(MarkerType markerType, Bitmap inputBitmap, int logoColor, int shadowColor) {
        // app context
        Application app = Application.getInstance();

        // This paint is shared by the disk, the shared ring and the highlight circles, so each
        // later step sets the style it needs.
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // base icon will be colored by access mode flag based color
        Bitmap baseIcon =
                renderBaseLeadIcon(
                        paint,
                        inputBitmap,
                        logoColor,
                        R.dimen.lead_marker_circle, 0.60);

        // The disk bitmap is square, so its width is also its height and baseRadius is its center.
        int baseWidth = baseIcon.getWidth();
        int baseRadius = baseWidth / 2;
        Canvas canvas = new Canvas(baseIcon);

        // Selected types choose the selected shadow drawable and add the highlight circle.
        boolean isSelected = markerType == MarkerType.OwnedSelected || markerType == MarkerType.SharedSelected;

        // marker icon will use android drawable
        Drawable baseMarker = getDrawable(isSelected ? R.drawable.marker_shadow_selected : R.drawable.marker_shadow);

        // base marker icon view

        ImageView baseMarkerView = new ImageView(app);
        // The shadow drawable is added first with WRAP_CONTENT, so it sits at the container's
        // top-left beneath everything else.
        baseMarkerView.setImageDrawable(baseMarker);

        ViewGroup.LayoutParams baseMarkerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        baseMarkerView.setLayoutParams(baseMarkerLayoutParams);

        // stroke will be shared icons only, lines will always be generated as shadow color
        // stroke width is rounded up to an even number

        int scaledStrokeWidth = app.getResources().getDimensionPixelSize(R.dimen.lead_marker_stroke);

        // An odd stroke width is rounded up so the halved widths below stay whole pixels.
        if (scaledStrokeWidth % 2 != 0) {
            scaledStrokeWidth++;
        }

        // The ring path sits half a stroke in from the edge, e.g. baseWidth 40 and stroke 4 give
        // radius 18 with the stroke covering 16 to 20, inside the disk's border.
        if (markerType == MarkerType.Shared || markerType == MarkerType.SharedSelected) {
            // draw circular stroke on the base icon
            int color = shadowColor;
            int baseMaxCircleRadius = (baseWidth - scaledStrokeWidth) / 2;
            // stroke color
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(scaledStrokeWidth);

            canvas.drawCircle(baseRadius, baseRadius, baseMaxCircleRadius, paint);
        }


        // container view

        FrameLayout containerLayout= new FrameLayout(app);

        // The container takes the shadow drawable's intrinsic size; the highlight and pin are
        // centered within it.
        ViewGroup.LayoutParams containerLayoutParams =
                new ViewGroup.LayoutParams(baseMarker.getIntrinsicWidth(), baseMarker.getIntrinsicHeight());
        containerLayout.setLayoutParams(containerLayoutParams);

        containerLayout.addView(baseMarkerView);

        // selected markers get a highlight circle behind the pin icon

        if (isSelected) {
            // Example: baseWidth 40 and stroke 4 give a 16 px highlight width, a 56 px highlight
            // bitmap with center 28 and a fill radius of (56 - 4) / 2 = 26.
            int highlightStrokeWidth = scaledStrokeWidth * 4;
            int highlightDiameter = baseWidth + highlightStrokeWidth;

            int highlightRadius = highlightDiameter / 2;

            Bitmap strokeIcon = Bitmap.createBitmap(highlightDiameter, highlightDiameter, Bitmap.Config.ARGB_8888);
            Canvas strokeCanvas = new Canvas(strokeIcon);

            // fill circle first
            int fillCircleRadius = (highlightDiameter - scaledStrokeWidth) / 2;

            paint.setColor(Color.WHITE);
            // FILL is set explicitly because the shared branch may have left the paint as STROKE.
            paint.setStyle(Paint.Style.FILL);

            strokeCanvas.drawCircle(highlightRadius, highlightRadius, fillCircleRadius, paint);

            // stroke color
            paint.setColor(Color.BLACK);
            // The black stroke on the fill circle's path covers 24 to 28 in the example, so a
            // white band from 20 to 24 shows around the 20 px pin disk.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(scaledStrokeWidth);

            // this ensures that the stroke circle is inside the icon bounds
            strokeCanvas.drawCircle(highlightRadius, highlightRadius, fillCircleRadius, paint);

            // stroke view
            ImageView strokeIconView = new ImageView(app);
            strokeIconView.setImageBitmap(strokeIcon);

            FrameLayout.LayoutParams strokeLayoutParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            // Centering places the highlight under the pin disk, which is centered the same way.
            strokeLayoutParams.gravity = Gravity.CENTER;

            strokeIconView.setLayoutParams(strokeLayoutParams);

            // Added after the shadow and before the pin, so the highlight is drawn between them.
            containerLayout.addView(strokeIconView);
        }

        // pin icon will always be drawn

        // pin view

        ImageView baseIconView = new ImageView(app);
        baseIconView.setImageBitmap(baseIcon);

        FrameLayout.LayoutParams baseIconViewLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        baseIconViewLayoutParams.gravity = Gravity.CENTER;
        baseIconView.setLayoutParams(baseIconViewLayoutParams);

        // The pin is added last so it is drawn above the shadow and any highlight.
        containerLayout.addView(baseIconView);

        // render: return generated bitmap icon
        return ViewExtensionsKt.toBitmap(containerLayout);
    }

    /**
     * Chooses the current or cancelled symbol and renders the customer marker in the company's
     * primary color.
     */
    public static Bitmap renderCustomerMarkerIcon(boolean currentCustomer, boolean isSelected) {
        int logoDrawableResId;
        if (currentCustomer) {
            logoDrawableResId = R.drawable.marker_customer_symbol_current;
        } else {
            logoDrawableResId = R.drawable.marker_customer_symbol_cancelled;
        }

        getDrawable(R.drawable.marker_customer_symbol_cancelled);

        // BitmapFactory.decodeResource decodes the resource into a bitmap at the screen density.
        Bitmap logo = BitmapFactory.decodeResource(Application.getInstance().getResources(), logoDrawableResId);
        return renderCustomerMarkerIcon(logo, Application.getGlobalCache().getCompany().getPrimaryColor(), isSelected);
    }

    /**
     * BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded; a null array
     * throws NullPointerException at .length.
     */
    public static Bitmap bytesToBitmap(byte[] bitmap) {
        return BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
    }

    /**
     * From API 21 the theme-aware overload is called with a null theme; older versions use the
     * one-argument form.
     */
    private static Drawable getDrawable(int drawable) {
        if (Build.VERSION.SDK_INT >= 21) {
            return Application.getInstance().getResources().getDrawable(drawable, null);
        } else {
            return Application.getInstance().getResources().getDrawable(drawable);
        }
    }

    /**
     * Moves a color's brightness by 0.2 away from the middle so the shade contrasts with the
     * original while keeping hue and saturation.
     */
    public static int smartShade(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: brightness 0.9 becomes 0.7 and 0.3 becomes 0.5; since values at or above 0.5
        // drop and those below rise, the result stays between 0.3 and 0.7.
        float brightness = hsv[2];
        float value = SMART_SHADE_VALUE_DIFFERENCE;
        // If there is very little brightness, then increase it.  If there is a lot of brightness, then decrease it
        if (brightness >= .5) {
            //Value should be decreased because the color is bright
            hsv[2] -= value;
        } else  {
            //Value should be increased because the color is dark
            hsv[2] += value;
        }
        // Convert back to RGB
        return Color.HSVToColor(hsv);
    }
    
    /**
     * Encodes the bitmap as PNG; PNG is lossless, so the quality argument of 100 has no effect.
     */
    public static byte[] bitmap2bytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Convert passed drawable to bitmap
     */
    static public Bitmap drawableToBitmap(final Drawable drawable) {
        // If the drawable is a BitmapDrawable that holds a bitmap, return that bitmap
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned rather than a new one, so the result is shared
            // with the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Define the bitmap to be created.
        Bitmap bitmap;

        // If intrinsic width and height are greater than 0, create a new bitmap with ARGB_8888 configuration
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Drawables without an intrinsic size, such as plain colors, report -1 and fall
            // through to the 1x1 bitmap below.
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        } else {
            // Otherwise, create a new 1x1 pixel bitmap
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        // Create a canvas from the bitmap and draw the drawable on it
        final Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to the whole bitmap before drawing; without bounds it would
        // draw nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        // Return the created bitmap
        return bitmap;
    }

    /**
     * Resolves the color resource to an ARGB int through ContextCompat and tints a BitmapDrawable
     * made from the bitmap.
     */
    static public Drawable getTintedDrawableOfColorResId(final Context context, final Bitmap bitmap, final int colorResId) {
        final Drawable pictureDrawable = new BitmapDrawable(context.getResources(), bitmap);
        return getTintedDrawable(context, pictureDrawable, ContextCompat.getColor(context, colorResId));
    }

    /**
     * Wraps the bitmap in a BitmapDrawable using the context's resources so density scaling
     * applies, then tints it.
     */
    static public Drawable getTintedDrawable(final Context context, final Bitmap bitmap, final int color) {
        final Drawable pictureDrawable = new BitmapDrawable(context.getResources(), bitmap);
        return getTintedDrawable(context, pictureDrawable, color);
    }

    /**
     * DrawableCompat.wrap makes tinting work on platform versions without native drawable tint
     * support.
     */
    static public Drawable getTintedDrawable(final Context context, final Drawable pictureDrawable, final int color) {
        final Drawable newBitmap = DrawableCompat.wrap(pictureDrawable);
        DrawableCompat.setTint(newBitmap, color);
        // SRC_IN paints the tint only where the image has alpha, so the result is a solid-color
        // silhouette of the picture.
        DrawableCompat.setTintMode(newBitmap, PorterDuff.Mode.SRC_IN);

        return newBitmap;
    }
}
