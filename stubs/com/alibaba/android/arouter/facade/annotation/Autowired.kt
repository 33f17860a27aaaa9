// Stands in for ARouter's @Autowired: a field ARouter.inject fills from the intent extra of its name.
package com.alibaba.android.arouter.facade.annotation

/**
 * Runtime retention lets inject read it by reflection; ARouter's own is class-retained.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Autowired(val name: String = "")
