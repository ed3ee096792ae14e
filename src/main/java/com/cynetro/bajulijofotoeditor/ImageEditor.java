/*
 * Edits one picture and shares the result. onCreate reads the picture from the private file
 * "imagePassed" and shows it in a square area at the top of the screen, as wide as the screen. It
 * then gives each of five tools (frames, stickers, textures, filters and text) its button, its bar
 * and its listeners. The tools change overlay views inside that square, and all of them share this
 * activity's fields. Opening a tool bar hides the other bars and the share layout, and closing the
 * bar shows the share layout again. Sharing bakes the chosen filter into the base image, captures
 * the square as a bitmap, and hands its Uri to an ACTION_SEND chooser.
 */
package com.cynetro.bajulijofotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import stickerview.StickerImageView;

/**
 * Holds all editor state in package-private fields that every anonymous listener reads and writes.
 * onCreate binds the views, and the setup methods attach the listeners.
 */
public class ImageEditor extends AppCompatActivity {


    private AdView mAdView;

    /**
     * The decoded input image. setupFiltersTool also uses it as the source for every filter
     * thumbnail, so it must be set before that method runs.
     */
    Bitmap originalBm;
    /**
     * A square container, screenWidth by screenWidth pixels. Its drawing cache becomes the shared
     * picture, and every tool bar is placed below it.
     */
    RelativeLayout cropLayout;
    ImageView originalImage;

    RelativeLayout toolbarLayout;

    Button backButt, shareButt, settingsButt;

    Button framesButt, stickersButt, texturesButt, filtersButt, textButt;

    RelativeLayout textLayoutBar;
    SeekBar textOpacitySeekBar;
    EditText theTextTxt;

    RelativeLayout framesLayoutBar;
    /**
     * Holds the chosen frame. It can be zoomed up to 2x and is tinted by the frame colour buttons.
     */
    TouchImageView frameImg;
    SeekBar framesOpacitySeekBar;

    RelativeLayout stickersLayoutBar;
    FrameLayout stickersArea;
    /**
     * Every sticker added so far, in the order it was added. This class only adds entries. The
     * share handler walks the list to strip each sticker's handle views before capture.
     */
    List<StickerImageView> sImages = new ArrayList<>();

    RelativeLayout texturesLayoutBar;
    ImageView textureImg;
    /**
     * The total texture rotation. Each tap adds 90 and the value is never wrapped, so it goes 90,
     * 180, 270, 360, 450 and so on.
     */
    float textureRotationDegrees = 0;
    SeekBar texturesOpacitySeekBar;

    RelativeLayout filtersLayoutBar;
    /**
     * Shows the base image with the selected GPU filter, scaled with CENTER_CROP.
     */
    GPUImageView imageToFilter;

    /**
     * The display size in pixels. Both values are set only inside the try block in onCreate.
     */
    int screenHeight, screenWidth;

    TextView watermarkTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.image_editor);



        // Admob
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = Configs.newAdRequest(this);
        mAdView.loadAd(adRequest);


        // Locks the screen to portrait. The square crop size below is computed once, from the
        // width in pixels.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();

        watermarkTxt = (TextView) findViewById(R.id.ieWatermarkTxt);
        watermarkTxt.setTypeface(Configs.lemonmilk);

        cropLayout = (RelativeLayout) findViewById(R.id.ieCropLayout);
        originalImage = (ImageView) findViewById(R.id.ieOriginalImage);

        toolbarLayout = (RelativeLayout) findViewById(R.id.ieToolbarLayout);

        framesButt = (Button) findViewById(R.id.ieFramesButt);
        stickersButt = (Button) findViewById(R.id.ieStickersButt);
        texturesButt = (Button) findViewById(R.id.ieTexturesButt);
        filtersButt = (Button) findViewById(R.id.ieFiltersButt);
        textButt = (Button) findViewById(R.id.ieTextButt);

        textLayoutBar = (RelativeLayout) findViewById(R.id.ieTextLayoutBar);
        textOpacitySeekBar = (SeekBar) findViewById(R.id.ieTextOpacitySeekBar);
        theTextTxt = (EditText) findViewById(R.id.ieTheTextTxt);
        theTextTxt.setTypeface(Configs.lemonmilk);

        framesLayoutBar = (RelativeLayout) findViewById(R.id.ieFramesLayoutBar);
        framesOpacitySeekBar = (SeekBar) findViewById(R.id.ieFramesOpacitySeekBar);
        frameImg = (TouchImageView) findViewById(R.id.ieFrameImg);

        stickersLayoutBar = (RelativeLayout) findViewById(R.id.ieStickersLayoutBar);
        stickersArea = (FrameLayout) findViewById(R.id.ieStickersArea);

        texturesLayoutBar = (RelativeLayout) findViewById(R.id.ieTexturesLayoutBar);
        textureImg = (ImageView) findViewById(R.id.ieTextureImg);
        texturesOpacitySeekBar = (SeekBar) findViewById(R.id.ieTexturesOpacitySeekBar);

        filtersLayoutBar = (RelativeLayout) findViewById(R.id.ieFiltersLayoutBar);

        imageToFilter = (GPUImageView) findViewById(R.id.ieGPUimage);
        imageToFilter.setScaleType(GPUImage.ScaleType.CENTER_CROP);

        shareLayout = (RelativeLayout) findViewById(R.id.ieShareLayout);


        // Starts with all five tool bars hidden. Every bar field must already be bound here,
        // because the method touches each of them.
        hideAllToolsLayoutBars();



        // set image passed into original image view
        try {
            // If this file cannot be opened or read, the catch below only logs the error. None of
            // the tools is then set up, so their buttons do nothing.
            FileInputStream passedStream = openFileInput("imagePassed");
            // BitmapFactory returns null when the stream cannot be decoded. In that case
            // originalBm and both image views get null.
            Bitmap bmPassed = BitmapFactory.decodeStream(passedStream);
            passedStream.close();
            originalImage.setImageBitmap(bmPassed);
            originalBm = bmPassed;
            // The filter view gets the same bitmap, so a filter is previewed on exactly the
            // picture being edited.
            imageToFilter.setImage(bmPassed);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
            Log.i("log-", "SCREEN'S WIDTH: " + screenWidth);
            Log.i("log-", "SCREEN'S HEIGHT: " + screenHeight);

            // Width is used for both sides. For example, a 1080 x 1920 screen gives a 1080 x 1080
            // square pinned to the top of the parent.
            RelativeLayout.LayoutParams cropLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            cropLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            cropLayout.setLayoutParams(cropLayoutParams);

            // These calls run only after originalBm has been assigned, because setupFiltersTool
            // builds its thumbnails from it.
            setupFramesTool();
            setupStickersTool();
            setupTexturesTool();
            setupFiltersTool();
            setupTextTool();
        }
        catch (IOException e) {
            e.printStackTrace();
        }


        shareButt = (Button) findViewById(R.id.ieShareButt);
        shareButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Remove stickers' helper views (resize, flip etc).
                for (int k=0; k<sImages.size(); k++) {
                    sImages.get(k).removeView(sImages.get(k).iv_scale);
                    sImages.get(k).removeView(sImages.get(k).iv_flip);
                    sImages.get(k).removeView(sImages.get(k).iv_delete);
                    sImages.get(k).removeView(sImages.get(k).iv_border);
                }

                // Capture and sharing happen on the same tap, right after the handles are removed.
                renderImageAndPassItToActivity();
            }
        });

        backButt = (Button) findViewById(R.id.ieBackButt);
        backButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Alert Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(ImageEditor.this);
                // Yes finishes the activity and discards all edits. Cancel has a null listener, so
                // it only closes the dialog.
                builder.setMessage("Are you sure you want to exit? You'll lose all changes you've made so far.")
                        .setTitle(R.string.app_name)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .setIcon(R.drawable.app_icon);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        settingsButt = (Button) findViewById(R.id.ieSettingsButt);
        settingsButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the Settings screen on top of this one. The editor keeps its state.
                Intent i = new Intent(ImageEditor.this, Settings.class);
                startActivity(i);
            }
        });


        // Asks Configs to show an interstitial ad once the editor has been set up.
        Configs.showAdMobInterstital(ImageEditor.this);
    }


    /**
     * Visible only while no tool bar is open. It is assigned in onCreate before any setup method
     * runs.
     */
    RelativeLayout shareLayout;
    /**
     * Wires the frames tool: the bar's open and close buttons, a row of frame thumbnails, and an
     * opacity slider for frameImg.
     */
    @SuppressLint("ClickableViewAccessibility")
    void setupFramesTool() {

        // Limits how far the user can zoom the frame overlay, to at most twice its base size.
        frameImg.setMaxZoom(2f);

        framesButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Copies the bar's current layout params, clears the margins and anchors the bar
                // directly below the crop square. Every tool's open button repeats this step.
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(framesLayoutBar.getLayoutParams());
                ll.setMargins(0,0,0,0);
                ll.addRule(RelativeLayout.BELOW, cropLayout.getId());
                framesLayoutBar.setLayoutParams(ll);

                // All five bars are hidden first, then only this bar is made visible, so two bars
                // never show together.
                framesLayoutBar.bringToFront();
                hideAllToolsLayoutBars();

                framesLayoutBar.setVisibility(View.VISIBLE);
                // The share controls stay hidden until the bar's close button is tapped.
                shareLayout.setVisibility(View.INVISIBLE);

                TextView framesTxt = (TextView) findViewById(R.id.ieFramesTxt);
                framesTxt.setTypeface(Configs.lemonmilk);

                // Fill the frame colour row anew each time the frames bar is opened.
                setupColorsForFrames();
            }
        });

        Button closeFramesButt = (Button) findViewById(R.id.ieCloseFramesButt);
        closeFramesButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                framesLayoutBar.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
            }
        });

        // Adds one 60dp square button per entry in Configs.framesList to a horizontal row. The row
        // is filled once, because this method is called only from onCreate.
        for (int i =0; i < Configs.framesList.length; i++) {

            LinearLayout framesLayout = (LinearLayout) findViewById(R.id.ieFramesListLayout);
            framesLayout.setOrientation(LinearLayout.HORIZONTAL);

            Button butt = new Button(this);
            // Converts dp to pixels. For example, at a density of 3.0, 60dp becomes 180px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, height);
            llParams.setMargins(10,0,0,0);
            butt.setLayoutParams(llParams);
            // The id equals the list index. The click handler below relies on this to recognise
            // the first entry.
            butt.setId(i);
            butt.setBackgroundResource(Configs.framesList[i]);

            final int index = i;
            butt.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                public void onClick(View v) {

                    // The first entry (id 0) clears the frame by passing resource 0. Every other
                    // entry loads its own frame drawable.
                    if (v.getId() != 0) {
                        int imgId = Configs.framesList[index];
                        frameImg.setImageResource(imgId);
                    }
                    else {
                        frameImg.setImageResource(0);
                    }
                }
            });
            framesLayout.addView(butt);
        }

        framesOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Maps progress to alpha by dividing by 255. For example, 255 gives 1.0, 128 gives
                // about 0.50 and 0 makes the frame invisible.
                float floatOpacity = (float) i / 255;
                frameImg.setAlpha(floatOpacity);
            }
        });
    }

    /**
     * Clears the frame colour row and builds one 40dp swatch per colour string. Tapping a swatch
     * tints frameImg with that colour through ImageView.setColorFilter.
     */
    void setupColorsForFrames() {
        ((LinearLayout) findViewById(R.id.ieFramesColorsLayout)).removeAllViews();

        for (int i=0; i < Configs.colorsList.length; i++) {

            LinearLayout colorsLayout = (LinearLayout) findViewById(R.id.ieFramesColorsLayout);
            colorsLayout.setOrientation(LinearLayout.HORIZONTAL);

            Button butt = new Button(this);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, height);
            llParams.setMargins(0,0,0,0);
            butt.setLayoutParams(llParams);
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // every entry in Configs.colorsList must be in a format it accepts, such as #RRGGBB.
            butt.setBackgroundColor(Color.parseColor(Configs.colorsList[i]));

            final int index = i;
            butt.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                public void onClick(View v) {
                    int colorParsed = Color.parseColor(Configs.colorsList[index]);
                    // The tint replaces any earlier one, so only the last colour tapped applies.
                    frameImg.setColorFilter(colorParsed);
                }
            });
            colorsLayout.addView(butt);
        }
    }

    /**
     * Wires the stickers tool: its bar buttons and a row of sticker thumbnails. Each tap adds a
     * new sticker to stickersArea.
     */
    @SuppressLint("ClickableViewAccessibility")
    void setupStickersTool() {

        stickersButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(stickersLayoutBar.getLayoutParams());
                ll.setMargins(0,0,0,0);
                ll.addRule(RelativeLayout.BELOW, cropLayout.getId());
                stickersLayoutBar.setLayoutParams(ll);

                stickersLayoutBar.bringToFront();
                hideAllToolsLayoutBars();

                stickersLayoutBar.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.INVISIBLE);

                TextView stickersTxt = (TextView) findViewById(R.id.ieStickerstxt);
                stickersTxt.setTypeface(Configs.lemonmilk);
            }
        });

        Button closeStickersButt = (Button) findViewById(R.id.ieCloseStickersButt);
        closeStickersButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stickersLayoutBar.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
            }
        });

        // Builds one 60dp button per sticker drawable. Unlike frames and textures, index 0 has no
        // special meaning here.
        for (int i =0; i < Configs.stickersList.length; i++) {

            LinearLayout stickersLayout = (LinearLayout) findViewById(R.id.ieStickersListLayout);
            stickersLayout.setOrientation(LinearLayout.HORIZONTAL);

            Button butt = new Button(this);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, height);
            llParams.setMargins(10,0,0,0);
            butt.setLayoutParams(llParams);
            butt.setId(i);
            butt.setBackgroundResource(Configs.stickersList[i]);

            final int index = i;
            butt.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                public void onClick(View v) {

                    int imgId = Configs.stickersList[index];
                    // Each tap creates a new sticker, so the same image can be added many times.
                    // Each one is also recorded in sImages, which the share handler needs.
                    StickerImageView stickerImageView = new StickerImageView(ImageEditor.this);
                    stickerImageView.setImageResource(imgId);
                    stickersArea.addView(stickerImageView);
                    sImages.add(stickerImageView);

                    // The flip handle is removed as soon as the sticker is added, so only the
                    // scale, delete and border handles stay usable.
                    stickerImageView.removeView(stickerImageView.iv_flip);
                }
            });
            stickersLayout.addView(butt);
        }
    }

    /**
     * Wires the textures tool: its bar buttons, the thumbnail row, an opacity slider and a rotate
     * button, all acting on textureImg.
     */
    @SuppressLint("ClickableViewAccessibility")
    void setupTexturesTool() {

        texturesButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(texturesLayoutBar.getLayoutParams());
                ll.setMargins(0,0,0,0);
                ll.addRule(RelativeLayout.BELOW, cropLayout.getId());
                texturesLayoutBar.setLayoutParams(ll);

                texturesLayoutBar.bringToFront();
                hideAllToolsLayoutBars();

                texturesLayoutBar.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.INVISIBLE);

                TextView texturesTxt = (TextView) findViewById(R.id.ieTexturesTxt);
                texturesTxt.setTypeface(Configs.lemonmilk);
            }
        });

        Button closeTexturesButt = (Button) findViewById(R.id.ieCloseTexturesButt);
        closeTexturesButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                texturesLayoutBar.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
            }
        });

        for (int i =0; i < Configs.texturesList.length; i++) {

            LinearLayout texturesLayout = (LinearLayout) findViewById(R.id.ieTexturesListLayout);
            texturesLayout.setOrientation(LinearLayout.HORIZONTAL);

            Button butt = new Button(this);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, height);
            llParams.setMargins(10,0,0,0);
            butt.setLayoutParams(llParams);
            butt.setId(i);
            butt.setBackgroundResource(Configs.texturesList[i]);

            final int index = i;
            butt.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                public void onClick(View v) {

                    // As with frames, the first entry (id 0) clears the texture and the others
                    // load their drawable.
                    if (v.getId() != 0) {
                        int imgId = Configs.texturesList[index];
                        textureImg.setImageResource(imgId);
                    }
                    else {
                        textureImg.setImageResource(0);
                    }
                }
            });
            texturesLayout.addView(butt);
        }

        texturesOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Uses the same progress/255 mapping as the frame slider. For example, 64 gives an
                // alpha of about 0.25.
                float floatOpacity = (float) i / 255;
                textureImg.setAlpha(floatOpacity);
            }
        });

        Button rotateTextureButt = (Button) findViewById(R.id.ieTexturesRotateButt);
        rotateTextureButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rotation adds up across taps, because the animation always starts at 0 and
                // ends at the running total.
                textureRotationDegrees += 90f;

                // The animation turns the texture around its own centre (0.5, 0.5 relative to
                // itself). With zero duration and fillAfter, the final angle is applied at once
                // and kept. For example, the third tap shows 270 degrees. The view's own rotation
                // property is left unchanged.
                RotateAnimation rotateAnimation = new RotateAnimation(0f, textureRotationDegrees,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                rotateAnimation.setDuration(0);
                rotateAnimation.setFillAfter(true);
                textureImg.startAnimation(rotateAnimation);
            }
        });
    }

    /**
     * Wires the filters tool. Each entry in Configs.filtersList gets a thumbnail that previews the
     * filter on originalBm, and tapping it applies the filter to imageToFilter.
     */
    @SuppressLint("ClickableViewAccessibility")
    void setupFiltersTool() {

        filtersButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(filtersLayoutBar.getLayoutParams());
                ll.setMargins(0,0,0,0);
                ll.addRule(RelativeLayout.BELOW, cropLayout.getId());
                filtersLayoutBar.setLayoutParams(ll);

                filtersLayoutBar.bringToFront();
                hideAllToolsLayoutBars();

                filtersLayoutBar.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.INVISIBLE);

                TextView filtersTxt = (TextView) findViewById(R.id.ieFiltersTxt);
                filtersTxt.setTypeface(Configs.lemonmilk);
            }
        });

        Button closeFiltersButt = (Button) findViewById(R.id.ieCloseFiltersButt);
        closeFiltersButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                filtersLayoutBar.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
            }
        });

        for (int i =0; i < Configs.filtersList.length; i++) {

            LinearLayout filtersLayout = (LinearLayout) findViewById(R.id.ieFiltersListLayout);
            filtersLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Each thumbnail is its own GPUImageView, showing originalBm through that entry's
            // filter.
            GPUImageView gpuImageView = new GPUImageView(this);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, height);
            llParams.setMargins(10,0,0,0);
            gpuImageView.setLayoutParams(llParams);
            gpuImageView.setId(i);
            gpuImageView.setImage(originalBm);
            gpuImageView.setFilter(Configs.filtersList[i]);
            gpuImageView.requestRender();

            final int index = i;
            gpuImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The main view receives the same filter object the thumbnail uses, taken from
                    // Configs.filtersList.
                    imageToFilter.setFilter(Configs.filtersList[index]);
                    imageToFilter.requestRender();
                }
            });
            filtersLayout.addView(gpuImageView);
        }
    }

    /**
     * Wires the text tool. It handles touch input for the text field, the bar buttons, a show/hide
     * toggle, a font list and an opacity slider.
     */
    @SuppressLint("ClickableViewAccessibility")
    void setupTextTool() {


        // Returning true consumes every event, so the EditText's own touch handling never runs.
        // Focus and dragging are handled here instead.
        theTextTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // On touch down, focus the field and open the keyboard by hand. This listener
                // consumes every event, so the EditText's default touch handling never runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    theTextTxt.requestFocus();
                    imm.showSoftInput(theTextTxt, InputMethodManager.SHOW_IMPLICIT);
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    Log.i("log-", "MOVE");

                    // Fresh params replace the field's old ones, so any rules from the layout are
                    // dropped while dragging.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Centres the field on the finger horizontally and places it two field heights
                    // above the finger. For example, rawY 800 with a height of 100 gives a top
                    // margin of 600. Raw coordinates are screen coordinates, while the margins are
                    // measured from the parent.
                    lp.leftMargin = (int) (event.getRawX() - view.getWidth() / 2);
                    lp.topMargin = (int) (event.getRawY() - view.getHeight() * 2);
                    view.setLayoutParams(lp);
                }
                return true;
            }
        });

        // Show Text butt
        textButt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(textLayoutBar.getLayoutParams());
                ll.setMargins(0,0,0,0);
                ll.addRule(RelativeLayout.BELOW, cropLayout.getId());
                textLayoutBar.setLayoutParams(ll);

                textLayoutBar.bringToFront();
                hideAllToolsLayoutBars();

                textLayoutBar.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.INVISIBLE);

                TextView textTxt = (TextView) findViewById(R.id.ieTextTxt);
                textTxt.setTypeface(Configs.lemonmilk);

                // Fill the text colour row anew each time the text bar is opened.
                setupColorsForText();
            }
        });

        // Close text toolbar
        Button closeTextButt = (Button) findViewById(R.id.ieCloseTextButt);
        closeTextButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textLayoutBar.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
            }
        });

        // Show/hide Text button
        final Button showHideTxtButt = (Button) findViewById(R.id.ieShowHideTxtButt);
        showHideTxtButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // textIsShown flips on every tap. The button image then shows the action the next
                // tap will take.
                textIsShown = !textIsShown;

                if (textIsShown) {
                    showHideTxtButt.setBackgroundResource(R.drawable.hide_txt_butt);
                    theTextTxt.setVisibility(View.VISIBLE);
                }
                else {

                    showHideTxtButt.setBackgroundResource(R.drawable.show_txt_butt);
                    theTextTxt.setVisibility(View.INVISIBLE);
                }
            }
        });

        // List Fonts
        ListView fontsListView = (ListView) findViewById(R.id.ieFontsListView);

        // Feeds the font list. It reads Configs.fontsList directly and renders each row in its own
        // font.
        class ListAdapter extends BaseAdapter {
            private Context context;

            ListAdapter(Context c, List<Typeface> f)  {
                this.context = c;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // Recycled rows are reused, and cell_font is inflated only when there is no row to
                // recycle.
                if (convertView == null) {

                    LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.cell_font, null);

                }

                // Show each cell in its own font
                TextView fontTxtCell = (TextView) convertView.findViewById(R.id.cfFontTxt);
                fontTxtCell.setTypeface(Configs.fontsList.get(position));

                return convertView;

            }

            @Override
            public int getCount() {
                return Configs.fontsList.size();
            }

            @Override
            public Object getItem(int position) {
                return Configs.fontsList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the row id.
                return position;
            }
        }

        fontsListView.setAdapter(new ListAdapter(this, Configs.fontsList));
        fontsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // The font of the text field is set from the position tapped.
                theTextTxt.setTypeface(Configs.fontsList.get(position));
            }
        });

        textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // The progress/255 mapping also sets the text field's alpha. It changes the whole
                // view, including any background.
                float floatOpacity = (float) i / 255;
                theTextTxt.setAlpha(floatOpacity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }
    /**
     * Starts as true, so the first tap on the toggle hides the text field.
     */
    boolean textIsShown = true;

    /**
     * Rebuilds the text colour row each time the text bar opens: it clears it, then adds one 40dp
     * swatch per colour string. Tapping a swatch sets the text colour of the field.
     */
    void setupColorsForText() {
        ((LinearLayout) findViewById(R.id.ieTextColorsLayout)).removeAllViews();

        for (int i=0; i < Configs.colorsList.length; i++) {

            LinearLayout colorsLayout = (LinearLayout) findViewById(R.id.ieTextColorsLayout);
            colorsLayout.setOrientation(LinearLayout.HORIZONTAL);

            Button butt = new Button(this);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, height);
            llParams.setMargins(0,0,0,0);
            butt.setLayoutParams(llParams);
            butt.setBackgroundColor(Color.parseColor(Configs.colorsList[i]));

            final int index = i;
            butt.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                public void onClick(View v) {
                    int colorParsed = Color.parseColor(Configs.colorsList[index]);
                    theTextTxt.setTextColor(colorParsed);
                }
            });
            colorsLayout.addView(butt);
        }
    }

    /**
     * Hides only the five tool bars. Callers set the visibility of shareLayout themselves.
     */
    void hideAllToolsLayoutBars() {

        stickersLayoutBar.setVisibility(View.INVISIBLE);
        framesLayoutBar.setVisibility(View.INVISIBLE);
        texturesLayoutBar.setVisibility(View.INVISIBLE);
        filtersLayoutBar.setVisibility(View.INVISIBLE);
        textLayoutBar.setVisibility(View.INVISIBLE);
    }



    /**
     * Bakes the current filter into a bitmap, captures the crop square with its overlays, and
     * shares it. Any failure in building the Uri or starting the chooser ends in a toast.
     */
    void renderImageAndPassItToActivity() {

        // Apply the filter to the image which will be used for share or save.
        Bitmap bmWithFilterApplied = imageToFilter.getGPUImage().getBitmapWithFilterApplied();
        originalImage.setImageBitmap(bmWithFilterApplied);
        imageToFilter.setVisibility(View.INVISIBLE);

        // Render the cropLayout into a bitmap.
        cropLayout.setDrawingCacheEnabled(true);
        // A copy is taken while the cache is enabled, because disabling the cache releases the
        // cached bitmap.
        Bitmap imageBitmap = Bitmap.createBitmap(cropLayout.getDrawingCache());
        cropLayout.setDrawingCacheEnabled(false);


        try {

            // Bitmap to their Uri
            Uri uriOfBitmapToShare = Configs.getImageUri(this, imageBitmap);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Sends the image as the JPEG stream, together with Configs.SHARING_MESSAGE as text.
            // The user picks the target app from the chooser.
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriOfBitmapToShare);
            shareIntent.putExtra(Intent.EXTRA_TEXT, Configs.SHARING_MESSAGE);
            startActivity(Intent.createChooser(shareIntent, "Share on..."));
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not share the picture: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
