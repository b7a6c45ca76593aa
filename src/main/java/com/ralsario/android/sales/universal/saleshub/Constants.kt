/*
 * Package-level constants shared across the sales hub. They cover bundle and intent keys, activity
 * request codes, file-type tags and MIME strings, a timestamp pattern and a file-size cap. They
 * also hold the keys for the freemium sign-up form's answers and the names of SharedPreferences
 * files. Every value is a compile-time constant, so it is inlined where it is used.
 */
package com.ralsario.android.sales.universal.saleshub

/**
 * Used as the default for string preferences and to blank the distance text of a customer row.
 */
const val EMPTY_FIELD = ""
internal const val UNCHECKED_CAST = "UNCHECKED_CAST"
internal const val UNUSED_PARAM = "UNUSED_PARAMETER"
internal const val LINT_UNUSED = "unused"

// extras
const val ARG_LEAD_PREVIEW_START = "saleshub.leaddetail.files.ui.lead_files_preview_start_position"
/**
 * The key names are scoped by the screen that reads them, so they stay distinct inside one Bundle.
 */
const val ARG_LEAD_PREVIEW_DELETE = "saleshub.leaddetail.files.ui.lead_files_preview_enable_delete"
/**
 * Carries the file's current name into the rename screen.
 */
const val ARG_RENAME_FILE = "saleshub.leaddetail.files.ui.renamefilesfragment.original_name"

const val IMAGE_FILE_PATH = "saleshub.leaddetail.files.ui.leadfilesfragment.file_path_uri"
/**
 * Keys for state about the camera-capture path and the picked document URI.
 */
const val SELECTED_FILE_URI = "saleshub.leaddetail.files.ui.leadfilesfragment.selected_file_uri"

// request codes
const val CAMERA_LAUNCH_REQUEST_CODE = 150
/**
 * The two codes differ, so a result callback can tell a camera return from a document-picker
 * return.
 */
const val DOCS_REQUEST_CODE = 132

/**
 * Short tags for grouping files by kind, separate from the full MIME strings below.
 */
const val PDF_FILE = "pdf"
const val IMAGE = "image"
const val VIDEO = "video"

// mime types
const val MIMETYPE_IMAGE_JPEG = "image/jpeg"
/**
 * Both the jpeg and jpg spellings are kept, so either string can be matched.
 */
const val MIMETYPE_IMAGE_JPG = "image/jpg"
const val MIMETYPE_IMAGE_PNG = "image/png"

/**
 * Video MIME strings; a MIME check must list each accepted type explicitly.
 */
const val MIMETYPE_VIDEO_MP4 = "video/mp4"
const val MIMETYPE_VIDEO_3GP = "video/3gp"
const val MIMETYPE_VIDEO_M4A = "video/m4a"

/**
 * The single accepted document type.
 */
const val MIMETYPE_PDF = "application/pdf"


// date formats
const val CREATED_FILE_DATE_FORMAT = "yyyyMMdd_HHmmss"

//max file limit
const val MAX_FILE_LIMIT_IN_BYTES = 200000000

// freemium form keys
const val INDUSTRY_MEDICAL = "freemium_form.industry.medical"
/**
 * Industry answers share the freemium_form.industry prefix; only the last segment differs.
 */
const val INDUSTRY_SOLAR = "freemium_form.industry.solar"
const val INDUSTRY_TELECOMS = "freemium_form.industry.telecommunications"
const val INDUSTRY_REAL_ESTATE = "freemium_form.industry.real_estate"
const val INDUSTRY_INSURANCE = "freemium_form.industry.insurance"
const val INDUSTRY_HOME_IMPROVEMENT = "freemium_form.industry.home_improvement"
const val INDUSTRY_REPAIR = "freemium_form.industry.auto_repair"
const val INDUSTRY_WASTE_MANAGEMENT = "freemium_form.industry.waste_management"
const val INDUSTRY_ENERGY = "freemium_form.industry.energy"
const val INDUSTRY_SATELLITE_TV = "freemium_form.industry.satellite_tv"
const val INDUSTRY_HVAC = "freemium_form.industry.hvac"
const val INDUSTRY_ROOFING = "freemium_form.industry.roofing"
const val INDUSTRY_TREATMENT = "freemium_form.industry.water_treatment"
const val INDUSTRY_SECURITY = "freemium_form.industry.security"
const val INDUSTRY_LAWN = "freemium_form.industry.lawn"
const val INDUSTRY_PEST_CONTROL = "freemium_form.industry.pest_control"
const val INDUSTRY_POLITICAL = "freemium_form.industry.political"
const val INDUSTRY_FOOD = "freemium_form.industry.food"
const val INDUSTRY_CHARITY = "freemium_form.industry.charity"
const val INDUSTRY_OTHER = "freemium_form.industry.other"

/**
 * The numeric suffix is an index, not a headcount: NUM_OF_REPS_2 is the 2-5 band and NUM_OF_REPS_6
 * is 50+.
 */
const val NUM_OF_REPS_1 = "freemium_form.num_of_reps.1"
const val NUM_OF_REPS_2 = "freemium_form.num_of_reps.2-5"
const val NUM_OF_REPS_3 = "freemium_form.num_of_reps.6-10"
const val NUM_OF_REPS_4 = "freemium_form.num_of_reps.11-20"
const val NUM_OF_REPS_5 = "freemium_form.num_of_reps.21-49"
const val NUM_OF_REPS_6 = "freemium_form.num_of_reps.50+"

/**
 * Sales-method answers; the other option is a catch-all key.
 */
const val SALES_METHOD_D2D = "freemium_form.sales_method.door_to_door"
const val SALES_METHOD_B2B = "freemium_form.sales_method.business_to_business"
const val SALES_METHOD_HOME_SERVICE = "freemium_form.sales_method.home_service"
const val SALES_METHOD_OTHER = "freemium_form.sales_method.other"

/**
 * Job-title answers, with a catch-all key like the other groups.
 */
const val JOBS_SALES_MANAGER = "freemium_form.job_title.sales_manager"
const val JOBS_MARKETING = "freemium_form.job_title.marketing"
const val JOBS_SALES_REP = "freemium_form.job_title.sales_rep"
const val JOBS_REG_MANAGER = "freemium_form.job_title.regional_manager"
const val JOBS_OFFICE_ADMIN = "freemium_form.job_title.office_admin_manager"
const val JOBS_IT = "freemium_form.job_title.it"
const val JOBS_OWNER = "freemium_form.job_title.owner_executive"
const val JOBS_CANVASSER = "freemium_form.job_title.canvasser"
const val JOBS_OTHER = "freemium_form.job_title.other"

/**
 * Names of separate SharedPreferences files, one per owning component.
 */
const val LEAD_LIST_PREFERENCE = "com.ralsario.LeadListFragment"
const val APPLICATION_PREFERENCE = "com.ralsario.Application"
const val FILTER_MANAGER_PREFERENCE = "com.ralsario.FilterManager"
/**
 * A key stored inside one of those files, not a file name.
 */
const val LAST_LIST_SORT_OPTION = "LastListSortOption"
