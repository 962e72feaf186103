package app.db.file

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "file")
class FileEntity {
	@PrimaryKey(autoGenerate = true)
	var id: Int = 0

	var isDone: Boolean = false

	var isSelected: Boolean = false

	var count: Int = 0

	var type: Int = 0

	var name: String = ""

	var path: String = ""

	var size: Long? = 0

	/**
	 * Takes size's value once at construction; later changes to size never alter duration.
	 */
	var duration: Long? = size

	var desc: String = ""

	var summary: String = ""
}
