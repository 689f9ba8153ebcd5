/*
 * Turns a OneSignal notification click into a screen launch. onClick reads the title, the big
 * picture and the additional-data keys into fields, copies them into finals, and branches on
 * "type". Most types open a detail or list screen, either at once or from the onAdClosed callback
 * of AdsManager.showInterstitial when App2.pref's interstitial type is anything but "off". The
 * "html", "web" and "video" types open with no ad step. With no type, the notification's launch
 * URL goes to Chrome, and the splash screen opens if there is no URL or the launch fails.
 */
package com.gardavik.cardsmerrychristmas.util;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.gardavik.cardsmerrychristmas.App2;
import com.gardavik.cardsmerrychristmas.ui.activity.BrowseActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.PdfActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.PdfViewActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.PlaySongActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.PostActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.PostViewActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.SongActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.SplashActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.VideoActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.VideoPlayActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.WallpaperActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.WallpaperDetailActivity;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;

public class NotificationHandler implements INotificationClickListener {
    /**
     * Each click clears these fields and reads every key again; a missing key reads as null.
     */
    String type, link = null, desc = null,img,id,catType;

    /**
     * Application context for every startActivity call and every interstitial. It is not an
     * Activity, so each intent built here carries FLAG_ACTIVITY_NEW_TASK to be allowed to start.
     */
    App2 application;

    /**
     * Keeps the given App2 instance; onClick uses it as its only context.
     */
    public NotificationHandler(App2 application) {
        this.application = application;
    }

    /**
     * Handles one tap by picking the target screen from "type" and starting it, either directly or
     * after the interstitial closes.
     */
    @Override
    public void onClick(INotificationClickEvent result) {
        // Title and big picture are read outside the try as effectively final locals, so every
        // branch and ad callback can pass them on.
        String title = result.getNotification().getTitle();

        // Only the "text" and "song" branches pass this as "thumb"; the "image" branch uses the
        // "img" key instead.
        String bigPicture = result.getNotification().getBigPicture();

        // A missing key reads as null. Without any additional data all the fields stay null.
        type = link = desc = img = id = catType = null;
        try {
            // Keys are read in this order, so if one read throws, the fields before it keep their
            // values and the rest stay null.
            type = result.getNotification().getAdditionalData().optString("type", null);
            link = result.getNotification().getAdditionalData().optString("link", null);
            desc = result.getNotification().getAdditionalData().optString("description", null);
            img = result.getNotification().getAdditionalData().optString("img", null);
            id = result.getNotification().getAdditionalData().optString("post_id", null);
            catType = result.getNotification().getAdditionalData().optString("catType", null);

            // Joins catType and id with no separator, so "image" and "12" log as "image12", and
            // null values print as "null".
            Log.e("TAG", "notificationOpened: "+catType+id);
        } catch (Exception e) {
            // After printing the trace, the method goes on with whatever fields were set before
            // the throw.
            e.printStackTrace();
        }
        // The ad callbacks read these copies, so a later click can't change what this one opens.
        final String link = this.link, desc = this.desc, img = this.img, id = this.id;
        // A non-null type that matches none of the branches below opens nothing, not even the
        // splash screen; the comparisons are case-sensitive, so "Text" also opens nothing.
        if (type != null) {
            // Text post: opens PostViewActivity with the big picture as "thumb" and the
            // "description" key as "desc".
            if (type.equals("text")) {
                // When the interstitial type is anything but "off", the screen is started only
                // inside onAdClosed, so nothing opens until AdsManager calls it; every branch with
                // an ad step follows this rule.
                if (!App2.pref.getinterstitalType().equals("off")) {
                    AdsManager.showInterstitial(application, new AdsManager.AdEventListener() {
                        @Override
                        public void onAdClosed() {
                            Intent j = new Intent(application, PostViewActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes whatever task the app had,
                            // so the opened screen becomes the only activity in its task.
                            j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            j.putExtra("thumb", bigPicture);
                            j.putExtra("desc", desc);
                            j.putExtra("title", title);
                            // Every single-item branch sets "open" to "noti"; the "cat" list
                            // screens get "noti" = "true" instead, and PostActivity gets neither.
                            j.putExtra("open", "noti");
                            application.startActivity(j);
                        }
                    });
                }else {
                    // Builds the same intent as the callback above and starts it at once with no
                    // ad; a change to one copy has to be made to the other as well.
                    Intent j = new Intent(application, PostViewActivity.class);
                    j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    j.putExtra("thumb", bigPicture);
                    j.putExtra("desc", desc);
                    j.putExtra("title", title);
                    j.putExtra("open", "noti");
                    application.startActivity(j);
                }

            } else if (type.equals("pdf")) {

                // PDF: the link goes to PdfViewActivity as "url", with no thumbnail.
                if (!App2.pref.getinterstitalType().equals("off")) {
                    AdsManager.showInterstitial(application, new AdsManager.AdEventListener() {
                        @Override
                        public void onAdClosed() {
                            Intent j = new Intent(application, PdfViewActivity.class);
                            j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            j.putExtra("url", link);
                            j.putExtra("title", title);
                            j.putExtra("open", "noti");
                            application.startActivity(j);
                        }
                    });

                }else{
                    Intent j = new Intent(application, PdfViewActivity.class);
                    j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    j.putExtra("url", link);
                    j.putExtra("title", title);
                    j.putExtra("open", "noti");
                    application.startActivity(j);
                }




            } else if (type.equals("image")) {

                // Image: the link as "url" and the "img" key as "thumb" go to
                // WallpaperDetailActivity.
                if (!App2.pref.getinterstitalType().equals("off")) {
                    AdsManager.showInterstitial(application, new AdsManager.AdEventListener() {
                        @Override
                        public void onAdClosed() {
                            Intent j = new Intent(application, WallpaperDetailActivity.class);
                            j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            j.putExtra("url", link);
                            j.putExtra("title", title);
                            j.putExtra("thumb", img);
                            j.putExtra("open", "noti");
                            application.startActivity(j);
                        }
                    });
                }else{
                    Intent j = new Intent(application, WallpaperDetailActivity.class);
                    j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    j.putExtra("url", link);
                    j.putExtra("title", title);
                    j.putExtra("thumb", img);
                    j.putExtra("open", "noti");
                    application.startActivity(j);
                }

            } else if (type.equals("song")) {
                // Song: the link as "url" and the big picture as "thumb" go to PlaySongActivity.
                if (!App2.pref.getinterstitalType().equals("off")) {
                    AdsManager.showInterstitial(application, new AdsManager.AdEventListener() {
                        @Override
                        public void onAdClosed() {
                            Intent j = new Intent(application, PlaySongActivity.class);
                            j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            j.putExtra("url", link);
                            j.putExtra("title", title);
                            j.putExtra("thumb", bigPicture);
                            j.putExtra("open", "noti");
                            application.startActivity(j);
                        }
                    });
                }else{
                    Intent j = new Intent(application, PlaySongActivity.class);
                    j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    j.putExtra("url", link);
                    j.putExtra("title", title);
                    j.putExtra("thumb", bigPicture);
                    j.putExtra("open", "noti");
                    application.startActivity(j);
                }


            } else if (type.equals("html") || type.equals("web")) {

                // No ad step here. The payload's type string is passed as "type", so
                // BrowseActivity receives either "html" or "web".
                Intent j = new Intent(application, BrowseActivity.class);
                j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                j.putExtra("type", type);
                j.putExtra("url", link);
                j.putExtra("title", title);
                j.putExtra("open", "noti");
                application.startActivity(j);

            } else if (type.equals("video")) {

                // Video also skips the ad, and it always sends "type" = "web" to
                // VideoPlayActivity.
                Intent j = new Intent(application, VideoPlayActivity.class);
                j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                j.putExtra("type", "web");
                j.putExtra("url", link);
                j.putExtra("title", title);
                j.putExtra("open", "noti");
                application.startActivity(j);


            } else if (type.equals("cat") && catType != null) {

                // For "cat", catType picks a list screen and "post_id" is passed as "id". A missing
                // or unmatched catType opens nothing.
                if (catType.equals("text")||catType.equals("html")||catType.equals("web")){
                    // The text, html and web categories all open PostActivity with only "id" and
                    // "title".
                    if (!App2.pref.getinterstitalType().equals("off")) {
                        AdsManager.showInterstitial(application, new AdsManager.AdEventListener() {
                            @Override
                            public void onAdClosed() {
                                Intent it = new Intent(application, PostActivity.class);
                                it.putExtra("id", id);
                                it.putExtra("title", title);
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                application.startActivity(it);
                            }
                        });

                    }else{
                        Intent it = new Intent(application, PostActivity.class);
                        it.putExtra("id", id);
                        it.putExtra("title", title);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        application.startActivity(it);

                    }

                }else if (catType.equals("image")){
                    // The image category opens WallpaperActivity; this branch and the video, pdf
                    // and song branches also add "noti" = "true".
                    if (!App2.pref.getinterstitalType().equals("off")) {
                        AdsManager.showInterstitial(application, new AdsManager.AdEventListener() {
                            @Override
                            public void onAdClosed() {
                                Intent it = new Intent(application, WallpaperActivity.class);
                                it.putExtra("id", id);
                                it.putExtra("title", title);
                                it.putExtra("noti", "true");
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                application.startActivity(it);
                            }
                        });

                    }else{
                        Intent it = new Intent(application, WallpaperActivity.class);
                        it.putExtra("id", id);
                        it.putExtra("title", title);
                        it.putExtra("noti", "true");
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        application.startActivity(it);

                    }


                }else if (catType.equals("video")){

                    // The video category opens VideoActivity with "id", "title" and "noti".
                    if (!App2.pref.getinterstitalType().equals("off")) {
                        AdsManager.showInterstitial(application, new AdsManager.AdEventListener() {
                            @Override
                            public void onAdClosed() {
                                Intent it = new Intent(application, VideoActivity.class);
                                it.putExtra("id", id);
                                it.putExtra("title", title);
                                it.putExtra("noti", "true");
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                application.startActivity(it);
                            }
                        });
                    }else{
                        Intent it = new Intent(application, VideoActivity.class);
                        it.putExtra("id", id);
                        it.putExtra("title", title);
                        it.putExtra("noti", "true");
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        application.startActivity(it);
                    }

                }else if (catType.equals("pdf")){
                    // The PDF category opens PdfActivity; "title" is the notification's title, not
                    // a name taken from the payload.
                    if (!App2.pref.getinterstitalType().equals("off")) {
                        AdsManager.showInterstitial(application, new AdsManager.AdEventListener() {
                            @Override
                            public void onAdClosed() {
                                Intent it = new Intent(application, PdfActivity.class);
                                it.putExtra("id", id);
                                it.putExtra("title", title);
                                it.putExtra("noti", "true");
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                application.startActivity(it);
                            }
                        });
                    } else{
                        Intent it = new Intent(application, PdfActivity.class);
                        it.putExtra("id", id);
                        it.putExtra("title", title);
                        it.putExtra("noti", "true");
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        application.startActivity(it);

                    }

                }else if (catType.equals("song")){
                    // The song category opens SongActivity with the same three extras as the other
                    // list screens.
                    if (!App2.pref.getinterstitalType().equals("off")) {
                        AdsManager.showInterstitial(application, new AdsManager.AdEventListener() {
                            @Override
                            public void onAdClosed() {
                                Intent it = new Intent(application, SongActivity.class);
                                it.putExtra("id", id);
                                it.putExtra("title", title);
                                it.putExtra("noti", "true");
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                application.startActivity(it);
                            }
                        });
                    }else{
                        Intent it = new Intent(application, SongActivity.class);
                        it.putExtra("id", id);
                        it.putExtra("title", title);
                        it.putExtra("noti", "true");
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        application.startActivity(it);
                    }

                }

            }

        } else {

        // type is null, it's a simple notification with a launch URL
            String deepLink = result.getNotification().getLaunchURL();
            // A null or empty launch URL goes straight to the splash screen.
            if (deepLink != null && !deepLink.isEmpty()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The intent is tied to the Chrome package; if Chrome is absent or can't
                    // handle the URI, startActivity throws ActivityNotFoundException, which the
                    // catch below handles.
                    intent.setPackage("com.android.chrome");
                    application.startActivity(intent);
                    // Returning here keeps the splash screen from also opening after the page has
                    // launched.
                    return;
                } catch (Exception e) {
                    // After a failed launch, control falls through to open the splash screen
                    // instead.
                    e.printStackTrace();
                }
            }
            // Unlike the typed branches, this does not clear the task; CLEAR_TOP only removes
            // activities above a SplashActivity already in it.
            Intent intent = new Intent(application, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

}
