/*
 * Supplies Glide's configuration hooks: no manifest module parsing, no excluded modules, and a
 * request manager factory that builds ImageRequestManager from the glide, lifecycle, tree node and
 * context Glide passes in.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.drabedex.module.common.image.ImageRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, as Glide's annotation processor would generate it (Glide looks this
 * class up by name): every request manager Glide hands out is an {@link ImageRequestManager}, so
 * ImageRequests.with() and Glide.with() give the app's request builders and options.
 */
public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means Glide does not scan the manifest for GlideModule entries.
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no module classes.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide calls build for every request manager it creates, so each manager it returns is
        // this subclass.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new ImageRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
