/*
 * Lazily opens one shared Room database named "APP_DATABASE" that holds the FileEntity table and
 * exposes its FileDao; callers get it through getInstance.
 */
package com.bx.scan.bugoo.template.scan.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.bx.scan.bugoo.app.MyApplication

import app.db.file.FileDao
import app.db.file.FileEntity


@Database(entities = [FileEntity::class], version = 1)
abstract  class AppDatabase :  RoomDatabase(){
    abstract fun  fileDao(): FileDao

    companion object{

        private var database: AppDatabase?=null
        /**
         * Synchronized on the companion, so concurrent first calls build the database only once,
         * and every later call returns the cached instance.
         */
        @Synchronized
        fun getInstance(): AppDatabase{
                if (database==null){
                        database=  Room.databaseBuilder(MyApplication.instance, AppDatabase::class.java, "APP_DATABASE")
                                .addCallback(object : RoomDatabase.Callback(){
                                        override fun onCreate(db: SupportSQLiteDatabase) {
                                                super.onCreate(db)
                                        }
                                }).build()
                }

                // Non-null here because the branch above assigns the field whenever it was null.
                return database!!
        }
    }

}
