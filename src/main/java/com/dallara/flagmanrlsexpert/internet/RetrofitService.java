/*
 * Singleton that builds the Retrofit client and wraps ApiService calls in Observables that
 * subscribe on the io scheduler and deliver on the Android main thread. init must run before any
 * other method, because apiService and the base URL are set only there. Every response body passes
 * through an interceptor that feeds download progress to the one ProgressEvents listener
 * registered with setProgressListener. The search and analogue lookups drop tradenames without a
 * description and save the rest into the local database in a background subscription they do not
 * wait for.
 */
package com.dallara.flagmanrlsexpert.internet;

import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.DrugFormR;
import com.dallara.flagmanrlsexpert.model.Medicament;
import com.dallara.flagmanrlsexpert.model.SearchResult;
import com.dallara.flagmanrlsexpert.model.ServerResponse;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.model.VersionModel;
import com.dallara.flagmanrlsexpert.util.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public enum RetrofitService {
    Instance;

    /**
     * Set by init from the system property drugs.api.url, falling back to the built-in default
     * when the property is absent.
     */
    private static String BASE_URL;
    /**
     * Null until init runs; it is public so callers can reach endpoints that have no wrapper here.
     */
    public ApiService apiService;
    /**
     * When null, progress updates computed in init are dropped.
     */
    private ProgressEvents listener;

    public interface ProgressEvents {
        /**
         * Receives a whole percentage computed from bytes read over the announced length.
         */
        void reportDownloadProgress(int percents);
    }

    public void init() {
        // With this factory, every Observable endpoint subscribes on io even when a caller adds no
        // subscribeOn.
        RxJavaCallAdapterFactory mRxAdapter = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS);

        // Calling init again rebuilds the client and replaces apiService.
        BASE_URL = System.getProperty("drugs.api.url", "https://drugs-api.example/api/v3/");

        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Widening to long before dividing keeps 100*bytesRead from overflowing an int;
                // e.g. 512 of 2048 bytes gives 25. With no announced length (-1) or an empty body
                // there is no progress to report.
                if (contentLength <= 0) return;
                int percents = (int) ( 100*bytesRead / contentLength );
                if(RetrofitService.this.listener != null) {
                    RetrofitService.this.listener.reportDownloadProgress(percents);
                }
            }
        };

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // Wraps each body in a ProgressResponseBody along with the listener and the
                // X-Content-Length header value. When that header is absent, the string "-1" is
                // passed instead.
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(),
                                progressListener, originalResponse.header("X-Content-Length", "-1")))
                        .build();
            }
        });

        OkHttpClient client = clientBuilder.build();

        // Retrofit requires the base URL to end in a slash, or relative paths such as
        // "tradenames/{id}" cannot be resolved.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(mRxAdapter)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public Observable<Medicament> fetchAndStoreFullMedicament(int medicamentId) {
        return null;
    }

    public Observable<List<DrugFormR>> getDrugForms(int medicamentId) {
        // An int argument boxes to Integer, so this picks the Observable overload rather than the
        // String one, then keeps only the response's items.
        return apiService.getDrugForms(medicamentId)
                .map(new Func1<ServerResponse<List<DrugFormR>>, List<DrugFormR>>() {
                    @Override
                    public List<DrugFormR> call(ServerResponse<List<DrugFormR>> server) {
                        return server.items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Searches the local database first and falls back to the server only when no local rows
     * match.
     */
    public Observable<SearchResult> searchFuzzy(final String tradeName, final int skip, final int take, final boolean lastSearchIsLocal) {
        // fromCallable runs searchDB on subscription, so on the io scheduler set by subscribeOn
        // below, not on the calling thread.
        return Observable.fromCallable(new Callable<List<Tradename>>() {
                    @Override
                    public List<Tradename> call() {
                        return DatabaseService.Instance.searchDB(tradeName, take, skip);
                    }
                })
                .flatMap(new Func1<List<Tradename>, Observable<SearchResult>>() {
                    @Override
                    public Observable<SearchResult> call(List<Tradename> tradenames) {
                        // A non-empty local page is returned with isLocal set and the server is
                        // not contacted.
                        if(!Tools.isEmpty(tradenames)) {
                            SearchResult result = new SearchResult();
                            result.tradenames = tradenames;
                            result.isLocal = true;
                            return Observable.just(result);
                        } else {
                            // After a local page, server paging restarts at the beginning; for
                            // example, skip 20 with lastSearchIsLocal true queries the server with
                            // skip 0.
                            int serverSkip = skip;
                            if (lastSearchIsLocal) {
                                serverSkip = 0;
                            }
                            return apiService.searchFuzzy(tradeName, take, serverSkip).map(new Func1<ServerResponse<List<Tradename>>, SearchResult>() {
                                @Override
                                public SearchResult call(ServerResponse<List<Tradename>> tradenameServerResponse) {
                                    final SearchResult result = new SearchResult();
                                    result.isLocal = false;
                                    result.tradenames = tradenameServerResponse.items;

                                    // Matches are collected first and removed afterwards, because
                                    // removing inside the for-each would throw
                                    // ConcurrentModificationException.
                                    List<Tradename> toRemove = new ArrayList<>();
                                    for (Tradename m : result.tradenames) {
                                        if (!m.hasDescription)
                                            toRemove.add(m);
                                    }
                                    // This filters the server's list in place, and
                                    // result.tradenames is that same list, so the saved and the
                                    // returned tradenames match.
                                    result.tradenames.removeAll(toRemove);

                                    // The save runs on the computation scheduler and the result is
                                    // returned without waiting for it to finish.
                                    Observable.create(new Observable.OnSubscribe<List<Tradename>>() {
                                        @Override
                                        public void call(Subscriber<? super List<Tradename>> subscriber) {
                                            DatabaseService.Instance.saveNewTradenames(result.tradenames);
                                            subscriber.onCompleted();
                                        }
                                    }).subscribeOn(Schedulers.computation()).subscribe();

                                    return result;
                                }
                            }).subscribeOn(Schedulers.io());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Tradename> getTradenameById(String id) {
        return apiService.getTradenameById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Tradename>> getAnalogues(Integer tradenameId) {
        // Applies the same filter-and-save step as the server branch of searchFuzzy.
        return apiService.getAnalogues(tradenameId).map(new Func1<ServerResponse<List<Tradename>>, List<Tradename>>() {
            @Override
            public List<Tradename> call(final ServerResponse<List<Tradename>> listServerResponse) {

                // Entries without a description are dropped before the list is returned; only the
                // save runs detached.
                List<Tradename> toRemove = new ArrayList<>();
                for (Tradename m : listServerResponse.items) {
                    if (!m.hasDescription)
                        toRemove.add(m);
                }
                listServerResponse.items.removeAll(toRemove);
                Observable.create(new Observable.OnSubscribe<List<Tradename>>() {
                    @Override
                    public void call(Subscriber<? super List<Tradename>> subscriber) {
                        DatabaseService.Instance.saveNewTradenames(listServerResponse.items);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.computation()).subscribe();

                // Returns the same list object that the detached save is writing, already
                // filtered.
                return listServerResponse.items;
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<VersionModel> getDBVersion() {
        return apiService.getVersion().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Replaces any earlier listener; passing null stops progress reports.
     */
    public void setProgressListener(ProgressEvents listener) {
        this.listener = listener;
    }
}
