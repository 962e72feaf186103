/*
 * Suspending Room queries and writes over the file table of FileEntity rows.
 */
package app.db.file

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FileDao {

	@Query("SELECT * FROM file")
	suspend fun getAll(): List<FileEntity>

	/**
	 * A clashing row is skipped, and Room then returns -1 instead of a row id.
	 */
	@Insert(onConflict = OnConflictStrategy.IGNORE)
	suspend fun insert(file: FileEntity): Long

	@Update
	suspend fun update(file: FileEntity)

	@Delete
	suspend fun delete(file: FileEntity)

	@Query("SELECT * FROM file WHERE id = :id")
	suspend fun findById(id: Int): FileEntity?
}
