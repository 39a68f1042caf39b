// Stand-in for the Baidu map SDK's MapView (a renderer): draws the given tracks and markers on a plain background, no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final List<Track> mTracks = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMapType = MAP_TYPE_NORMAL;
    private float mMaxZoomLevel = 19;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private static class Track {
        List<LatLng> points;
        List<Integer> colors;
        int width;
    }

    private static class Marker {
        LatLng point;
        int color;
        String text;
    }

    /** A line through the points, each segment in its own colour (one colour per segment). */
    public void addTrack(List<LatLng> points, List<Integer> colors, int widthPx) {
        Track track = new Track();
        track.points = points;
        track.colors = colors;
        track.width = widthPx;
        mTracks.add(track);
        invalidate();
    }

    public void addMarker(LatLng point, int color, String text) {
        Marker marker = new Marker();
        marker.point = point;
        marker.color = color;
        marker.text = text;
        mMarkers.add(marker);
        invalidate();
    }

    public void clear() {
        mTracks.clear();
        mMarkers.clear();
        invalidate();
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        invalidate();
    }

    public void setMaxZoomLevel(float level) {
        mMaxZoomLevel = level;
        invalidate();
    }

    /** Everything shown is always fitted into the view (no panning). */
    public void zoomToTrack() {
        invalidate();
    }

    /**
     * onResume and onPause do nothing in this stub, unlike Baidu's MapView, whose lifecycle calls
     * resume and pause its map rendering; onDestroy here only clears the tracks and markers.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        clear();
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        int w = getWidth() > 0 ? getWidth() : 480;
        int h = getHeight() > 0 ? getHeight() : 480;
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawMap(new Canvas(bitmap), w, h);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMap(canvas, getWidth(), getHeight());
    }

    // Web Mercator: x and y in world units 0..1; the world is 256 * 2^zoom dp wide.
    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * Paints a flat background colour for the map type instead of map tiles, unlike Baidu's
     * MapView, which loads and draws tiles.
     */
    private void drawMap(Canvas canvas, int w, int h) {
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(mMapType == MAP_TYPE_SATELLITE ? Color.rgb(0x2f, 0x3b, 0x2c) : Color.rgb(0xf2, 0xef, 0xe6));

        // bounds of everything shown
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        List<LatLng> all = new ArrayList<>();
        for (Track track : mTracks) {
            all.addAll(track.points);
        }
        for (Marker marker : mMarkers) {
            all.add(marker.point);
        }
        if (all.isEmpty()) {
            return;
        }
        for (LatLng p : all) {
            minX = Math.min(minX, worldX(p));
            maxX = Math.max(maxX, worldX(p));
            minY = Math.min(minY, worldY(p));
            maxY = Math.max(maxY, worldY(p));
        }
        float pad = 32 * density;
        double scale = 256 * Math.pow(2, mMaxZoomLevel) * density;
        if (maxX > minX) {
            scale = Math.min(scale, (w - 2 * pad) / (maxX - minX));
        }
        if (maxY > minY) {
            scale = Math.min(scale, (h - 2 * pad) / (maxY - minY));
        }
        double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        float offX = w / 2f, offY = h / 2f;

        for (Track track : mTracks) {
            mPaint.setStrokeWidth(track.width);
            for (int i = 0; i + 1 < track.points.size(); i++) {
                LatLng a = track.points.get(i);
                LatLng b = track.points.get(i + 1);
                mPaint.setColor(track.colors.get(i));
                canvas.drawLine((float) ((worldX(a) - cx) * scale) + offX, (float) ((worldY(a) - cy) * scale) + offY,
                        (float) ((worldX(b) - cx) * scale) + offX, (float) ((worldY(b) - cy) * scale) + offY, mPaint);
            }
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * density);
        for (Marker marker : mMarkers) {
            float x = (float) ((worldX(marker.point) - cx) * scale) + offX;
            float y = (float) ((worldY(marker.point) - cy) * scale) + offY;
            mPaint.setColor(marker.color);
            canvas.drawCircle(x, y, 9 * density, mPaint);
            if (marker.text != null) {
                mPaint.setColor(Color.WHITE);
                canvas.drawText(marker.text, x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            }
        }
    }
}
