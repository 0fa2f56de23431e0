/*
 * Declares the REST endpoints Retrofit turns into requests, each path taken relative to the base
 * URL set in RetrofitService. Methods returning Observable go through the RxJava call adapter.
 * Those returning Call are executed by whoever calls them. Most list endpoints are wrapped in
 * ServerResponse, whose items field holds the payload.
 */
package com.dallara.flagmanrlsexpert.internet;

import com.dallara.flagmanrlsexpert.model.DrugFormR;
import com.dallara.flagmanrlsexpert.model.Section;
import com.dallara.flagmanrlsexpert.model.SectionCap;
import com.dallara.flagmanrlsexpert.model.ServerResponse;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.model.VersionModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    /**
     * Retrofit leaves out a query parameter whose value is null, so a null take or skip sends no
     * paging limit.
     */
    @GET("tradenames")
    Observable<ServerResponse<List<Tradename>>> searchFuzzy(@Query("filter") String fuzzy,
                                                            @Query("take") Integer take,
                                                            @Query("skip") Integer skip);

    /**
     * Same path as searchFuzzy but with no filter or paging parameters.
     */
    @GET("tradenames")
    Call<ServerResponse<List<Tradename>>> getAllTradeNames();

    @GET("tradenames/{id}")
    Observable<Tradename> getTradenameById(@Path("id") String id);

    @GET("tradenames/{id}/analogues")
    Observable<ServerResponse<List<Tradename>>> getAnalogues(@Path("id") Integer id);

    @GET("tradenames/{id}/descriptions")
    Call<ServerResponse<List<Section>>> getFullDescriptionByTradename(@Path("id") Integer id);

    @GET("materials/{id}/descriptions")
    Call<ServerResponse<List<Section>>> getFullDescriptionByMaterial(@Path("id") Integer id);

    /**
     * Decodes into SectionCap entries, while getFullSections reads the same path into Section
     * entries.
     */
    @GET("tradenames/{id}/sections")
    Call<ServerResponse<List<SectionCap>>> getFullSectionsByTradename(@Path("id") String id);

    @GET("materials/{id}/sections")
    Call<ServerResponse<List<SectionCap>>> getFullSectionsByMaterial(@Path("id") String id);

    @GET("tradenames/{id}/sections")
    Observable<ServerResponse<List<Section>>> getFullSections(@Path("id") String id);

    /**
     * Same path as getFullDescriptionByTradename, narrowed by the sections query value.
     */
    @GET("tradenames/{id}/descriptions")
    Call<ServerResponse<List<Section>>> getShortSectionsByTradename(@Path("id") String id,
                                                                   @Query("sections") String sections);

    @GET("materials/{id}/descriptions")
    Call<ServerResponse<List<Section>>> getShortSectionsByMaterial(@Path("id") String id,
                                                            @Query("sections") String sections);

    @GET("versions/current")
    Observable<VersionModel> getVersion();

    /**
     * The two getDrugForms overloads differ by id type: an Integer id gives an Observable and a
     * String id gives a Call.
     */
    @GET("tradenames/{id}/drugforms")
    Observable<ServerResponse<List<DrugFormR>>> getDrugForms(@Path("id") Integer id);

    @GET("tradenames/{id}/drugforms")
    Call<ServerResponse<List<DrugFormR>>> getDrugForms(@Path("id") String id);
}
