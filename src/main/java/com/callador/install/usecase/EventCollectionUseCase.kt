package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class EventCollectionUseCase : UseCase<Any?, UseCase.None>() {
    /**
     * Stays empty until setEventQuery runs; run does not check it.
     */
    private var assetId: String = ""
    private var startDate: String? = null
    private var endDate: String? = null
    private var typeList: ArrayList<String>? = null
    private var pageNumber: Int = 1
    var offset: Int = 0

    /**
     * Every field is overwritten, so omitted arguments reset to defaults: no start or end date, an
     * empty type list, page 1 and offset 0.
     */
    fun setEventQuery(assetId: String, startDate: String? = null, typeList: ArrayList<String> = arrayListOf(), pageNumber: Int = 1, offset: Int = 0, endDate: String? = null) {
        this.assetId = assetId
        this.startDate = startDate
        this.endDate = endDate
        this.typeList = typeList
        this.pageNumber = pageNumber
        this.offset = offset
    }

    override suspend fun run(): Either<ApiResult, Any?> {
        val result = nSpireApi.getEventsCollection(assetId, typeList.orEmpty(), pageNumber, offset, startDate, endDate).clone().awaitResult()
        return when (result) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }
}
