// Stands in for MVPArms' IRepositoryManager / RepositoryManager: one Retrofit service per interface.
package com.jess.arms.integration

import retrofit2.Retrofit

interface IRepositoryManager {
  fun <T> obtainRetrofitService(service: Class<T>): T
}

class RepositoryManager(private val retrofit: () -> Retrofit) : IRepositoryManager {
  private val services = HashMap<Class<*>, Any>()

  @Synchronized
  override fun <T> obtainRetrofitService(service: Class<T>): T =
      service.cast(services.getOrPut(service) { retrofit().create(service)!! })
}
