/*
 * Dagger factory for DocumentReaderViewModel. get() pulls a FileDownloadRepository from the stored
 * provider and passes it to the ViewModel's constructor, so each call yields a new ViewModel.
 */
package com.wellelin.preview.activity.reader;

import dagger.internal.Factory;

import javax.inject.Provider;

@dagger.internal.DaggerGenerated
public final class ReaderViewModelFactory implements Factory<DocumentReaderViewModel> {
    /**
     * Kept as a provider rather than a repository, so the repository is requested anew on every
     * get().
     */
    private final Provider<FileDownloadRepository> repositoryProvider;

    public ReaderViewModelFactory(Provider<FileDownloadRepository> mRepositoryProvider) {
        this.repositoryProvider = mRepositoryProvider;
    }

    @Override
    public DocumentReaderViewModel get() {
        // Whether repeated calls share one repository depends on the provider's binding, not on
        // this class.
        return newInstance(this.repositoryProvider.get());
    }

    public static ReaderViewModelFactory create(Provider<FileDownloadRepository> mRepositoryProvider) {
        return new ReaderViewModelFactory(mRepositoryProvider);
    }

    /**
     * Static path used when the repository is already at hand.
     */
    public static DocumentReaderViewModel newInstance(FileDownloadRepository mRepository) {
        return new DocumentReaderViewModel(mRepository);
    }
}
