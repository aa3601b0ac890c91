package TaldaDex;

/**
 * How ObjectId values are written in SQL (the ObjectIDFormat property): IMPLICIT as the bare 24
 * hex digits, EXPLICIT as ObjectId("...").
 */
enum ObjectIdFormat
{
	IMPLICIT,
	EXPLICIT
}
