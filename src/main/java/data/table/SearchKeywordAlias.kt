/*
 * Carries a keyword string and an integer status across Android Parcels, compared by value on both
 * fields.
 */
package data.table

import android.os.Parcel
import android.os.Parcelable

class SearchKeywordAlias(
        var keyWord: String,
        var status: Int
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchKeywordAlias> = SearchKeywordAliasCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * keyWord is written before status. SearchKeywordAliasCreator reads them in the same order,
     * and a mismatch would read the status bytes as a string.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(keyWord)
        out.writeInt(status)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchKeywordAlias) return false

        if (keyWord != other.keyWord) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is 31 * keyWord.hashCode() + status, so aliases that are equal on both fields
        // always get equal hashes.
        var result = keyWord.hashCode()
        result = 31 * result + status
        return result
    }

    override fun toString(): String {
        return "SearchKeywordAlias(keyWord=$keyWord, status=$status)"
    }

    class SearchKeywordAliasCreator : Parcelable.Creator<SearchKeywordAlias> {
        override fun createFromParcel(parcel: Parcel): SearchKeywordAlias {
            return SearchKeywordAlias(
                    parcel.readString()!!,
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<SearchKeywordAlias?> {
            return arrayOfNulls(size)
        }
    }
}
