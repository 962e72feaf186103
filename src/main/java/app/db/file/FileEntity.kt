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

	var name: String? = ""

	var path: String = ""

	var size: Long? = 0

	/**
	 * Takes size's value once at construction; later changes to size never alter duration.
	 */
	var duration: Long? = size

	var desc: String = ""

	var summary: String = ""

	// The scan documents' columns: a folder has isSelected set and keeps its entries (files and
	// sub-folders) as a JSON array of FileEntity in childs; state is its level (0 top, 1 in a
	// folder, 2 in a sub-folder); a document keeps its page paths as a JSON array in images.
	var createTime: Long = 0
	var state: Int = 0
	var cardType: String? = ""
	var images: String? = ""
	var childs: String? = ""
	var content: String? = ""
	var folderId: Int = 0
	var isEncrypted: Boolean = false
}
