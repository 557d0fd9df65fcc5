/*
 * Dagger factory for FileDownloadRepository, which has no dependencies. Each get() builds a new
 * repository.
 */
package com.wellelin.preview.activity.reader;

import dagger.internal.Factory;

@dagger.internal.DaggerGenerated
public final class ReaderRepositoryFactory implements Factory<FileDownloadRepository> {
    public ReaderRepositoryFactory() {
    }

    @Override
    public FileDownloadRepository get() {
        return newInstance();
    }

    /**
     * The holder class creates the shared factory through class initialization on the first call
     * to instance(), and the same object is returned afterwards.
     */
    public static ReaderRepositoryFactory instance() {
        return ReaderRepositoryFactory.InstanceHolder.INSTANCE;
    }

    /**
     * Static so that other factories can build a repository without a factory instance.
     */
    public static FileDownloadRepository newInstance() {
        return new FileDownloadRepository();
    }

    private static final class InstanceHolder {
        private static final ReaderRepositoryFactory INSTANCE = new ReaderRepositoryFactory();

        private InstanceHolder() {
        }
    }
}
